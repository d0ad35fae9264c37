// Interim (issue 8)
package renrevik.image.tools.noise

import androidx.compose.runtime.Composable
import renrevik.image.tools.ImageToolsRoutes
import renrevik.image.tools.InterimPage

@Composable
fun NoiseImagePage(navigateUp: () -> Unit) = InterimPage(ImageToolsRoutes.NoiseImage.name, navigateUp)
