/*
 * Holds the colorizing page's state as an ImageAigcState subclass whose operate hands the image
 * bytes unchanged to AImageService.deOldify and returns its bytes.
 */
package renrevik.image.aigc.states

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import renrevik.image.aigc.service.AImageService

@Composable
fun rememberDeOldifyState(uri: Uri): DeoldifyState {
    val context = LocalContext.current
    val density = LocalDensity.current

    // The state is built once and keeps the context, density and uri of first composition.
    return remember {
        DeoldifyState(context, density, uri)
    }
}

class DeoldifyState(context: Context, density: Density, uri: Uri) : ImageAigcState(context, density, uri) {
    override suspend fun operate(image: ByteArray): ByteArray = AImageService.deOldify(image)
}
