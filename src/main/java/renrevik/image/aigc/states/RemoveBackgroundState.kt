package renrevik.image.aigc.states

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity

/**
 * The background remover is the eraser page's state: one class under two names.
 */
typealias RemoveBackgroundState = RemoveState

@Composable
fun rememberRemoveBackgroundState(uri: Uri): RemoveBackgroundState {
    val context = LocalContext.current
    val density = LocalDensity.current

    // Created once; later uri or density changes are ignored until this leaves composition.
    return remember {
        RemoveBackgroundState(context, density, uri)
    }
}
