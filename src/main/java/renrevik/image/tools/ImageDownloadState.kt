package renrevik.image.tools

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.downloadImage

/**
 * Saving shared by the tool pages: the process dialog while the image is made and saved, a
 * message when that fails, confetti after a save.
 */
class ImageDownloadState(private val context: Context, private val scope: CoroutineScope) {
    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)
    var downloadSuccess by mutableStateOf(false)

    /**
     * Makes the bitmap off the main thread and saves it into the gallery in the given format.
     */
    fun download(format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG, quality: Int = 100, bitmap: () -> Bitmap) {
        scope.launch {
            processing = ProcessDialogStatus.Processing
            processing = try {
                context.downloadImage(withContext(Dispatchers.Default) { bitmap() }, format, quality)
                downloadSuccess = true
                ProcessDialogStatus.Dismiss
            } catch (e: Exception) {
                ProcessDialogStatus.Message("保存失败：${e.message}")
            }
        }
    }
}

@Composable
fun rememberImageDownloadState(): ImageDownloadState {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    return remember { ImageDownloadState(context, scope) }
}

/**
 * The dialog and the confetti of a page's saving.
 */
@Composable
fun ImageDownloadEffects(state: ImageDownloadState) {
    ProcessDialog(state.processing) { state.processing = ProcessDialogStatus.Dismiss }
    if (state.downloadSuccess) {
        ConfettiBox(modifier = Modifier.fillMaxSize()) {
            state.downloadSuccess = false
        }
    }
}
