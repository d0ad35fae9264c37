package renrevik.image.aigc.states

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

@Composable
fun rememberDeOldifyState(uri: Uri): DeoldifyState {
    val context = LocalContext.current
    val density = LocalDensity.current

    // Built once per composition; a changed uri does not rebuild this state.
    return remember {
        DeoldifyState(context, density, uri)
    }
}

// Interim (issue 5)
class DeoldifyState(val context: Context, val density: Density, val uri: Uri)
