package renrevik.image.tools.gradient

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import renrevik.image.tools.ImageToolsRoutes
import renrevik.image.tools.InterimPage

/**
 * The colour fraction of the way from this one to other.
 */
fun Color.blend(other: Color, fraction: Float): Color = lerp(this, other, fraction)

// Interim (issue 7)
@Composable
fun PalettePage(navigateUp: () -> Unit) = InterimPage(ImageToolsRoutes.Gradient.name, navigateUp)
