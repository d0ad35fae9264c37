package renrevik.image.tools.gif.states

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberGIFToImagesState(gifUri: Uri): GIFToImagesState {
    val context = LocalContext.current
    // With no keys, a later different gifUri keeps the state built for the first one.
    return remember { GIFToImagesState(gifUri, context) }
}
