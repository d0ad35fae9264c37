package renrevik.image.aigc.states

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.ZoomSize
import renrevik.image.basic.extension.downloadImage
import renrevik.image.basic.extension.imageToByteArray
import renrevik.image.basic.extension.suspendToast
import renrevik.image.basic.extension.toBitmap
import renrevik.image.basic.extension.uriToBitmap
import renrevik.image.basic.extension.zoomUnification

/**
 * What the AI tools that send the whole image share: the picked image, one AImageService call on
 * it (operate), the result and its saving.
 */
abstract class ImageAigcState(
    internal val context: Context,
    internal val density: Density,
    internal val uri: Uri,
) : RememberObserver {
    private var rememberScope: CoroutineScope? = null

    var downloaded by mutableStateOf(false)
    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)

    /**
     * The picked image, its longer side at most ZoomSize.Size1920P; null until it has loaded.
     */
    var imageBitmap by mutableStateOf<ImageBitmap?>(null)

    /**
     * The server's answer for imageBitmap; null until process has run.
     */
    var resultBitmap by mutableStateOf<ImageBitmap?>(null)

    /**
     * The tool's AImageService call: PNG bytes of the image in, the result's image bytes out.
     */
    protected abstract suspend fun operate(image: ByteArray): ByteArray

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        if (rememberScope != null) return
        CoroutineScope(SupervisorJob() + Dispatchers.IO).also { rememberScope = it }.launch {
            imageBitmap = runCatching {
                context.uriToBitmap(uri, null).zoomUnification(ZoomSize.Size1920P).asImageBitmap()
            }.getOrNull()
        }
    }

    fun process() {
        process(imageBitmap ?: return, "图片处理出现问题，请稍后再试") {}
    }

    /**
     * Runs operate on image: its answer becomes resultBitmap and done runs, or failure shows.
     */
    protected fun process(image: ImageBitmap, failure: String, done: () -> Unit) {
        // Shown at once, so the tap that starts the work is answered before it runs.
        processing = ProcessDialogStatus.Processing
        rememberScope?.launch {
            flow {
                emit(operate(image.asAndroidBitmap().imageToByteArray()).toBitmap().asImageBitmap())
            }.catch {
                processing = ProcessDialogStatus.Message(failure)
            }.collectLatest {
                resultBitmap = it
                done()
                processing = ProcessDialogStatus.Dismiss
            }
        }
    }

    fun download() {
        val result = resultBitmap ?: return
        processing = ProcessDialogStatus.Processing
        rememberScope?.launch {
            flow {
                emit(result.asAndroidBitmap())
            }.map {
                context.downloadImage(it)
            }.catch {
                processing = ProcessDialogStatus.Message("图片保存出现问题，请稍后重试")
            }.collectLatest {
                processing = ProcessDialogStatus.Dismiss
                downloaded = true
                context.suspendToast("图片已保存至相册")
            }
        }
    }
}
