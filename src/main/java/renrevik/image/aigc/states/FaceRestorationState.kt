package renrevik.image.aigc.states

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

@Composable
fun rememberFaceRestorationState(uri: Uri): FaceRestorationState {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Unkeyed remember: the uri, context and density from first composition stay in use.
    return remember {
        FaceRestorationState(context, density, uri)
    }
}

// Interim (issue 5)
class FaceRestorationState(val context: Context, val density: Density, val uri: Uri)
