/*
 * Holds the anime-style page's state: it builds on ImageAigcState and overrides operate, which
 * sends the image bytes with the currently selected style to AImageService.anime and returns the
 * result bytes.
 */
package renrevik.image.aigc.states

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import renrevik.image.aigc.protocol.ImageAnimeRequest
import renrevik.image.aigc.service.AImageService

/**
 * Because remember has no keys, the first state built for this composition position is kept even
 * if uri changes.
 */
@Composable
fun rememberAnimeState(uri: Uri): AnimeState {
    val context = LocalContext.current
    val density = LocalDensity.current

    return remember {
        AnimeState(context, density, uri)
    }
}

class AnimeState(context: Context, density: Density, uri: Uri) : ImageAigcState(context, density, uri) {
    /**
     * Defaults to HAYAO; the value read when operate runs is the one sent.
     */
    var style by mutableStateOf(ImageAnimeRequest.Styles.HAYAO)

    override suspend fun operate(image: ByteArray): ByteArray = AImageService.anime(ImageAnimeRequest(image, style))
}
