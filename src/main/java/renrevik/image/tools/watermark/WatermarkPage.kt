// Interim (issue 8)
package renrevik.image.tools.watermark

import android.net.Uri
import androidx.compose.runtime.Composable
import renrevik.image.tools.ImageToolsRoutes
import renrevik.image.tools.InterimPage

@Composable
fun WatermarkPage(uri: Uri, navigateUp: () -> Unit) = InterimPage(ImageToolsRoutes.Watermark.name, navigateUp)
