// Interim (issue 7)
package renrevik.image.tools.pickcolor

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import renrevik.image.tools.ImageToolsRoutes
import renrevik.image.tools.InterimPage

class PickColorState(val localContext: Context, val imageUri: Uri)

@Composable
fun PickColorPage(uri: Uri, navigateUp: () -> Unit) = InterimPage(ImageToolsRoutes.PickColor.name, navigateUp)
