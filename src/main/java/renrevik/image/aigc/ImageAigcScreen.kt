package renrevik.image.aigc

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import renrevik.image.basic.ImageSinglePickerScreen

/**
 * What an AI tool's content gets: the picked image and the way back.
 */
interface ImageAigcScope {
    val uri: Uri
    val navigateUp: () -> Unit
}

/**
 * Picks one image, then shows the content for it.
 */
@Composable
fun ImageAigcScreen(
    requestPermissions: Boolean,
    navigateUp: () -> Unit,
    needPoliticalReview: Boolean,
    content: @Composable ImageAigcScope.() -> Unit,
) {
    ImageSinglePickerScreen(requestPermissions, navigateUp) { uri ->
        val scope = remember(uri) {
            object : ImageAigcScope {
                override val uri: Uri = uri
                override val navigateUp: () -> Unit = navigateUp
            }
        }
        scope.content()
    }
}
