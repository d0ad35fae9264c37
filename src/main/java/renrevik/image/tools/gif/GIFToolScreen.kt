// Interim (issue 9)
package renrevik.image.tools.gif

import androidx.compose.runtime.Composable
import renrevik.image.tools.ImageToolsRoutes
import renrevik.image.tools.InterimPage

class GIFToolState

@Composable
fun GIFToolScreen(navigateUp: () -> Unit) = InterimPage(ImageToolsRoutes.GIFTool.name, navigateUp)
