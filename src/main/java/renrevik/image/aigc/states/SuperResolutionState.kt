package renrevik.image.aigc.states

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

@Composable
fun rememberSuperResolutionState(uri: Uri): SuperResolutionState {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Context and density are captured at first composition and reused after that.
    return remember {
        SuperResolutionState(context, density, uri)
    }
}

// Interim (issue 5)
class SuperResolutionState(val context: Context, val density: Density, val uri: Uri)
