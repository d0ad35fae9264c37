// Interim (issue 9)
package renrevik.image.tools.zip

import android.content.Context
import androidx.compose.runtime.Composable
import renrevik.image.tools.ImageToolsRoutes
import renrevik.image.tools.InterimPage

class ZipState(val context: Context)

@Composable
fun ZipPage(navigateUp: () -> Unit) = InterimPage(ImageToolsRoutes.Zip.name, navigateUp)
