package renrevik.image.aigc.states

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

@Composable
fun rememberAnimeState(uri: Uri): AnimeState {
    val context = LocalContext.current
    val density = LocalDensity.current

    // No keys, so a later uri, context or density keeps the first AnimeState.
    return remember {
        AnimeState(context, density, uri)
    }
}

// Interim (issue 5)
class AnimeState(val context: Context, val density: Density, val uri: Uri)
