/*
 * One stroke: its path, touch points and own stroke width.
 */
package renrevik.image.aigc.states

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path

data class RemoveLine(
    val path: Path,
    val points: List<Offset> = emptyList(),
    val strokeWidth: Float = 10f
)
