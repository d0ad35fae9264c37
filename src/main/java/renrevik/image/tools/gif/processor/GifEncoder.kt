// Interim (issue 9)
package renrevik.image.tools.gif.processor

import android.graphics.Bitmap
import java.io.OutputStream

class GifEncoder {
    fun setSize(width: Int, height: Int) {}
    fun setRepeat(repeat: Int) {}
    fun setQuality(quality: Int) {}
    fun setFrameRate(frameRate: Int) {}
    fun setDispose(dispose: Int) {}
    fun setTransparent(color: Int) {}
    fun start(outputStream: OutputStream) {}
    fun addFrame(bitmap: Bitmap) {}
    fun finish() {}
}
