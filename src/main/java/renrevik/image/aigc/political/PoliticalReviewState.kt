/*
 * Holds Compose state for screening a picked image. review() scales and encodes the image, sends
 * it to AImageService.politicalReview off the main thread, and stores the boolean result in
 * passed. processing drives a progress or message dialog.
 */
package renrevik.image.aigc.political

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.aigc.service.AImageService
import renrevik.image.basic.extension.ZoomSize
import renrevik.image.basic.extension.imageToByteArray
import renrevik.image.basic.extension.uriToBitmap
import renrevik.image.basic.extension.zoomUnification

@Composable
fun rememberPoliticalReviewState(): PoliticalReviewState {
    val context = LocalContext.current
    // With no keys, the state is created once and kept across recompositions, so it keeps the
    // Context from the first composition.
    return remember {
        PoliticalReviewState(context)
    }
}

/**
 * Reviews a picked image through AImageService before any tool may use it.
 */
class PoliticalReviewState(val context: Context) {
    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)

    /**
     * True once the image has passed; false when it was refused or could not be reviewed.
     */
    var passed by mutableStateOf(false)

    /**
     * Suspends until the single result is collected or an error is caught. passed is reset first,
     * so a refused or failed review never leaves an earlier pass in place.
     */
    suspend fun review(uri: Uri) {
        passed = false
        processing = ProcessDialogStatus.Processing
        flow {
            // Decoding, scaling to 1920P and encoding all run inside the flow, so flowOn moves
            // them and the service call onto the IO dispatcher.
            emit(AImageService.politicalReview(context.uriToBitmap(uri, null).zoomUnification(ZoomSize.Size1920P).imageToByteArray()))
        }.flowOn(Dispatchers.IO).catch {
            // Any upstream exception ends here: passed stays false and the dialog shows a retry
            // message.
            processing = ProcessDialogStatus.Message("图片审核出现问题，请稍后再试")
        }.collectLatest {
            passed = it
            // Only a pass dismisses the dialog; a refusal shows a message asking for another
            // image.
            processing = if (it) ProcessDialogStatus.Dismiss else ProcessDialogStatus.Message("图片未通过审核，请更换图片")
        }
    }
}
