package renrevik.image.tools.gif

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Kept across recompositions only. Leaving the composition or a configuration change discards it.
 */
@Composable
fun rememberGIFToolState(): GIFToolState = remember { GIFToolState() }
