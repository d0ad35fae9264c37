/*
 * Holds the upscaling page's state: an ImageAigcState subclass whose only override, operate,
 * passes the image bytes to AImageService.superResolution and returns the bytes that come back.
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
fun rememberSuperResolutionState(uri: Uri): SuperResolutionState {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Built once per composition position; with no keys, a changed uri keeps the old state.
    return remember {
        SuperResolutionState(context, density, uri)
    }
}

class SuperResolutionState(context: Context, density: Density, uri: Uri) : ImageAigcState(context, density, uri) {
    override suspend fun operate(image: ByteArray): ByteArray = AImageService.superResolution(image)
}
