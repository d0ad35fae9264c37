/*
 * Decodes a GIF picked by uri into a list of Bitmaps and then writes each one to the gallery,
 * reporting progress through processing. rememberGIFToImagesState ties one instance to the
 * composition. load reads the whole file on the IO dispatcher and passes the bytes to
 * decodeGifFrames. save walks whatever frames load produced, so before load finishes it writes
 * nothing and still reports success.
 */
package renrevik.image.tools.gif.states

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.bumptech.glide.gifdecoder.GifDecoder
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.downloadImage

@Composable
fun rememberGIFToImagesState(gifUri: Uri): GIFToImagesState {
    val context = LocalContext.current
    // remember has no keys, so a different gifUri or context at this call site keeps the first
    // instance.
    return remember { GIFToImagesState(gifUri, context) }
}

/**
 * The frames of one GIF: load decodes them, save puts each into the gallery as an image.
 */
class GIFToImagesState(val gifUri: Uri, val context: Context) {
    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)

    /**
     * Null until load has run; empty when the file holds no GIF.
     */
    var frames by mutableStateOf<List<Bitmap>?>(null)
        private set

    /**
     * A null input stream gives an empty list. Exceptions from opening or reading the uri are not
     * caught here and reach the caller.
     */
    suspend fun load() {
        frames = withContext(Dispatchers.IO) {
            context.contentResolver.openInputStream(gifUri)?.use { it.readBytes() }?.decodeGifFrames().orEmpty()
        }
    }

    suspend fun save(confetti: () -> Unit) {
        processing = ProcessDialogStatus.Processing
        // Frames are written in list order. An error stops the remaining writes, and the frames
        // already written stay in the gallery.
        runCatching { frames.orEmpty().forEach { context.downloadImage(it) } }
            .onSuccess {
                processing = ProcessDialogStatus.Dismiss
                confetti()
            }
            .onFailure { processing = ProcessDialogStatus.Message("保存失败：${it.message}") }
    }
}

/**
 * Every frame of the GIF in these bytes, as it shows, decoded by Glide's GIF decoder.
 */
internal fun ByteArray.decodeGifFrames(): List<Bitmap> {
    val decoder = StandardGifDecoder(object : GifDecoder.BitmapProvider {
        override fun obtain(width: Int, height: Int, config: Bitmap.Config): Bitmap = Bitmap.createBitmap(width, height, config)
        // obtain never returns an earlier bitmap, so every frame in the list is its own Bitmap and
        // the release callbacks have nothing to take back.
        override fun release(bitmap: Bitmap) {}
        override fun obtainByteArray(size: Int) = ByteArray(size)
        override fun release(bytes: ByteArray) {}
        override fun obtainIntArray(size: Int) = IntArray(size)
        override fun release(array: IntArray) {}
    })
    decoder.read(this)
    // advance comes before nextFrame so the first pull lands on frame 0. With a frameCount of 0
    // the list is empty and the decoder is never advanced.
    return List(decoder.frameCount) {
        decoder.advance()
        decoder.nextFrame!!
    }
}
