/*
 * Holds the GIF settings and drives one encode-and-save run. save wraps
 * ImageToGIFStateSaveToUriCollector in a single-value flow, the collector reads these fields and
 * sets processing, and the resulting bytes are written to the media store as a .gif file. The
 * overlay helper composites the fade frames that the collector builds. The settings are read once,
 * when the collector starts encoding.
 */
package renrevik.image.tools.gif.states

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.saveToMediaStore

/**
 * The result has the receiver's size in ARGB_8888. overlay is drawn at the top-left with normal
 * blending, so its transparent pixels let the receiver show through, and anything beyond the
 * receiver's edges is cut off.
 */
internal fun Bitmap.overlay(overlay: Bitmap): Bitmap {
    val bmOverlay = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmOverlay)
    canvas.drawBitmap(this, Matrix(), null)
    canvas.drawBitmap(overlay, 0f, 0f, null)
    return bmOverlay
}

@Composable
fun rememberImageToGIFState(imageUris: List<Uri>): ImageToGIFState {
    val context = LocalContext.current
    // remember has no keys, so a new imageUris list at this call site keeps the first state.
    return remember { ImageToGIFState(context, imageUris) }
}

/**
 * Settings for turning the picked images into one GIF; save runs them through
 * ImageToGIFStateSaveToUriCollector and saves the GIF into the gallery.
 */
class ImageToGIFState(val context: Context, val imageUris: List<Uri>) {
    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)
    /**
     * When false, the collector sets no size on the encoder and draws every frame at 1000x1000.
     */
    var useFirstFrameSize by mutableStateOf(true)
    /**
     * When true, the collector adds fade frames between each image and the next one.
     */
    var gradient by mutableStateOf(false)

    /**
     * 0 plays the GIF indefinitely.
     */
    var repeatCount by mutableIntStateOf(0)

    /**
     * 1..20, higher is better.
     */
    var quality by mutableIntStateOf(10)

    /**
     * Frames a second.
     */
    var frames by mutableIntStateOf(2)
    /**
     * Becomes GIF dispose code 2 when true and 0 when false.
     */
    var stack by mutableStateOf(false)

    suspend fun save(confetti: () -> Unit) {
        // The flow builder's own collector is the downstream, and imageUris is emitted once, so at
        // most one GIF is made for each call.
        flow { ImageToGIFStateSaveToUriCollector(this, this@ImageToGIFState).emit(imageUris) }
            .map { gif -> context.saveToMediaStore("GIF_${System.currentTimeMillis()}.gif", "image/gif") { it.write(gif) } }
            .flowOn(Dispatchers.IO)
            .catch { processing = ProcessDialogStatus.Message("保存失败：${it.message}") }
            .collect {
                // Reached only when encoding and saving both succeed. The catch above turns any
                // failure into a message and ends the flow without confetti.
                processing = ProcessDialogStatus.Dismiss
                confetti()
            }
    }
}
