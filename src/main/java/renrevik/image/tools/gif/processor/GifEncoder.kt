package renrevik.image.tools.gif.processor

import android.graphics.Bitmap
import com.squareup.gifencoder.DisposalMethod
import com.squareup.gifencoder.FloydSteinbergDitherer
import com.squareup.gifencoder.ImageOptions
import com.squareup.gifencoder.NearestColorDitherer
import java.io.OutputStream
import java.util.concurrent.TimeUnit

/**
 * Writes an animated GIF, frame by frame, through com.squareup.gifencoder. Settings apply to the
 * frames added after them; without setSize the first frame's size is the GIF's.
 */
class GifEncoder {
    private var width = 0
    private var height = 0
    private var repeat = 0
    private val options = ImageOptions()
    private var transparent = 0
    private var output: OutputStream? = null
    private var encoder: com.squareup.gifencoder.GifEncoder? = null

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    /**
     * Times the frames are played; 0 plays them indefinitely.
     */
    fun setRepeat(repeat: Int) {
        this.repeat = repeat
    }

    /**
     * Lower is better: below 50 the colours are dithered to the palette, else the nearest is taken.
     */
    fun setQuality(quality: Int) {
        options.setDitherer(if (quality < 50) FloydSteinbergDitherer.INSTANCE else NearestColorDitherer.INSTANCE)
    }

    fun setFrameRate(frameRate: Int) {
        options.setDelay(1000L / frameRate.coerceAtLeast(1), TimeUnit.MILLISECONDS)
    }

    /**
     * The GIF disposal code: 0 unspecified, 1 keep, 2 restore to background, 3 restore to previous.
     */
    fun setDispose(dispose: Int) {
        options.setDisposalMethod(DisposalMethod.entries[dispose])
    }

    /**
     * GIF frames here carry no alpha: fully transparent pixels are written in this colour.
     */
    fun setTransparent(color: Int) {
        transparent = color
    }

    fun start(outputStream: OutputStream) {
        output = outputStream
    }

    fun addFrame(bitmap: Bitmap) {
        if (width == 0 || height == 0) setSize(bitmap.width, bitmap.height)
        val gif = encoder ?: com.squareup.gifencoder.GifEncoder(output, width, height, repeat).also { encoder = it }
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        for (i in pixels.indices) if (pixels[i] ushr 24 == 0) pixels[i] = transparent
        gif.addImage(pixels, bitmap.width, options)
    }

    fun finish() {
        encoder?.finishEncoding()
        output?.flush()
    }
}
