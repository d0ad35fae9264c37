/*
 * Holds the face-restoration page's state: an ImageAigcState subclass whose only change is
 * operate, which passes the image bytes to AImageService.faceRestoration and returns the bytes it
 * yields.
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
fun rememberFaceRestorationState(uri: Uri): FaceRestorationState {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Built once per composition position, with no keys, so later uri values are ignored.
    return remember {
        FaceRestorationState(context, density, uri)
    }
}

class FaceRestorationState(context: Context, density: Density, uri: Uri) : ImageAigcState(context, density, uri) {
    override suspend fun operate(image: ByteArray): ByteArray = AImageService.faceRestoration(image)
}
