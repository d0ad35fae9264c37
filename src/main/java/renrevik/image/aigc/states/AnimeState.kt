package renrevik.image.aigc.states

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity

@Composable
fun rememberAnimeState(uri: Uri): AnimeState {
    val context = LocalContext.current
    val density = LocalDensity.current

    // No keys, so a later uri, context or density keeps the first AnimeState.
    return remember {
        AnimeState(context, density, uri)
    }
}
