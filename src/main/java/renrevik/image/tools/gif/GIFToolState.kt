package renrevik.image.tools.gif

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/**
 * Kept across recompositions only. Leaving the composition or a configuration change discards it.
 */
@Composable
fun rememberGIFToolState(): GIFToolState = remember { GIFToolState() }

/**
 * What the GIF tool works on: the images picked to make one GIF, or the GIF picked to take apart.
 */
class GIFToolState {
    var imageUris by mutableStateOf<List<Uri>>(emptyList())
    var gifUri by mutableStateOf<Uri?>(null)
}
