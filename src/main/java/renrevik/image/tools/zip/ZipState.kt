package renrevik.image.tools.zip

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberZipState(): ZipState {
    val context = LocalContext.current
    // Built once per composition; a later LocalContext change isn't picked up.
    return remember { ZipState(context) }
}
