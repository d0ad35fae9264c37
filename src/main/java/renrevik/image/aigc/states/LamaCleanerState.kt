package renrevik.image.aigc.states

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import renrevik.image.aigc.extension.CleanerTransform
import renrevik.image.aigc.extension.detectCleanerGestures
import renrevik.image.aigc.service.AImageService

const val CleanerBrushWidth: Float = 80f

/**
 * Adds the cleaner gesture detector after any modifiers already on this chain.
 */
fun Modifier.lamaCleanerTouch(transform: CleanerTransform): Modifier {
    return this.then(Modifier.detectCleanerGestures(transform))
}

@Composable
fun rememberCleanerState(imageUri: Uri): LamaCleanerState {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Unkeyed, so a new imageUri does not replace the existing cleaner state.
    return remember {
        LamaCleanerState(imageUri, context, density, AImageService)
    }
}

// Interim (issue 5)
class LamaCleanerState(val imageUri: Uri, val context: Context, val density: Density, val service: AImageService)
