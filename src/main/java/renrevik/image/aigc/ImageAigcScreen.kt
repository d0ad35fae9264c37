package renrevik.image.aigc

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import renrevik.common.basic.widget.ProcessDialog
import renrevik.image.aigc.political.rememberPoliticalReviewState
import renrevik.image.basic.ImageSinglePickerScreen

/**
 * What an AI tool's content gets: the picked image and the way back.
 */
interface ImageAigcScope {
    val uri: Uri
    val navigateUp: () -> Unit
}

/**
 * Picks one image, then shows the content for it. With needPoliticalReview the image is reviewed
 * first; one that does not pass shows why and leaves on dismiss, never reaching the content.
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
        if (needPoliticalReview) {
            val review = rememberPoliticalReviewState()
            LaunchedEffect(uri) { review.review(uri) }
            if (review.passed) scope.content() else ProcessDialog(review.processing, onDismissRequest = navigateUp)
        } else {
            scope.content()
        }
    }
}
