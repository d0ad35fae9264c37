// Interim (issue 9)
package renrevik.image.tools.pdf

import androidx.compose.runtime.Composable
import renrevik.image.tools.ImageToolsRoutes
import renrevik.image.tools.InterimPage

@Composable
fun PDFToolScreen(navigateUp: () -> Unit) = InterimPage(ImageToolsRoutes.PDFTool.name, navigateUp)
