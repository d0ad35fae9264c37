// Interim (issue 8)
package renrevik.image.tools.format

import android.net.Uri
import androidx.compose.runtime.Composable
import renrevik.image.tools.ImageToolsRoutes
import renrevik.image.tools.InterimPage

@Composable
fun ImageFormatPage(uri: Uri, navigateUp: () -> Unit) = InterimPage(ImageToolsRoutes.Format.name, navigateUp)
