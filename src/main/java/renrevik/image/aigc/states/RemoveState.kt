package renrevik.image.aigc.states

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity

@Composable
fun rememberRemoveState(uri: Uri): RemoveState {
    val context = LocalContext.current
    val density = LocalDensity.current

    // Kept across recompositions; changing only uri does not make a new state.
    return remember {
        RemoveState(context, density, uri)
    }
}
