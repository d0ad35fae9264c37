package renrevik.image.basic.extension

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Longest side a bitmap is cut down to before it is sent anywhere.
 */
enum class ZoomSize(val maxSide: Int) {
    Size1920P(1920),
}

/**
 * Scales the bitmap down so its longer side is at most the size's; a smaller one is returned as
 * it is.
 */
fun Bitmap.zoomUnification(zoomSize: ZoomSize): Bitmap {
    val ratio = zoomSize.maxSide.toFloat() / max(width, height)
    if (ratio >= 1f) return this
    return Bitmap.createScaledBitmap(
        this, (width * ratio).roundToInt().coerceAtLeast(1), (height * ratio).roundToInt().coerceAtLeast(1), true
    )
}

/**
 * PNG bytes of the bitmap, alpha kept.
 */
fun Bitmap.imageToByteArray(): ByteArray =
    ByteArrayOutputStream().also { compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

fun ByteArray.toBitmap(): Bitmap =
    BitmapFactory.decodeByteArray(this, 0, size) ?: throw IOException("not an image")

/**
 * Writes the bitmap as a PNG into the cache directory and returns the file's path.
 */
fun Context.cacheBitmap(bitmap: Bitmap): String {
    val file = File.createTempFile("image", ".png", cacheDir)
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file.path
}

fun Context.getImageSizeFromUri(uri: Uri): IntSize {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    if (options.outWidth <= 0 || options.outHeight <= 0) throw IOException("not an image: $uri")
    return IntSize(options.outWidth, options.outHeight)
}

/**
 * Decodes the image scaled to fit inside size, keeping its aspect; a null size keeps the image's
 * own size.
 */
fun Context.uriToBitmap(uri: Uri, size: IntSize?): Bitmap {
    val origin = getImageSizeFromUri(uri)
    val target = size ?: origin
    val ratio = min(target.width.toFloat() / origin.width, target.height.toFloat() / origin.height)
    // Decode at the largest power of two below the scale, then scale the rest exactly.
    var sample = 1
    while (origin.width / (sample * 2) >= origin.width * ratio && origin.height / (sample * 2) >= origin.height * ratio) {
        sample *= 2
    }
    val decoded = contentResolver.openInputStream(uri)?.use {
        BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
    } ?: throw IOException("not an image: $uri")
    val width = (origin.width * ratio).roundToInt().coerceAtLeast(1)
    val height = (origin.height * ratio).roundToInt().coerceAtLeast(1)
    if (decoded.width == width && decoded.height == height) return decoded
    return Bitmap.createScaledBitmap(decoded, width, height, true)
}

/**
 * The image scaled to fit inside size, or null when the uri holds no image.
 */
fun Context.uriToImageBitmapByMaxSize(uri: Uri, size: IntSize): ImageBitmap? =
    runCatching { uriToBitmap(uri, size).asImageBitmap() }.getOrNull()

/**
 * Writes one new item into a MediaStore collection (the gallery unless told otherwise) and
 * returns its uri. The item stays pending, hidden from other apps, until it is written. Throws
 * when nothing could be written.
 */
suspend fun Context.saveToMediaStore(
    displayName: String,
    mimeType: String,
    collection: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
    directory: String = Environment.DIRECTORY_PICTURES,
    write: (OutputStream) -> Unit,
): Uri = withContext(Dispatchers.IO) {
    val values = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
        put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        put(MediaStore.MediaColumns.RELATIVE_PATH, directory)
        put(MediaStore.MediaColumns.IS_PENDING, 1)
    }
    val uri = contentResolver.insert(collection, values) ?: throw IOException("MediaStore refused $displayName")
    try {
        contentResolver.openOutputStream(uri)?.use(write) ?: throw IOException("no stream for $uri")
        contentResolver.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }, null, null)
    } catch (e: Exception) {
        contentResolver.delete(uri, null, null)
        throw e
    }
    uri
}

/**
 * Saves the bitmap into the gallery in the given format and returns its uri; throws on failure.
 */
suspend fun Context.downloadImage(
    bitmap: Bitmap,
    format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    quality: Int = 100,
    name: String = "IMG_${System.currentTimeMillis()}",
): Uri {
    val (extension, mimeType) = when (format) {
        Bitmap.CompressFormat.JPEG -> "jpg" to "image/jpeg"
        Bitmap.CompressFormat.PNG -> "png" to "image/png"
        else -> "webp" to "image/webp"
    }
    return saveToMediaStore("$name.$extension", mimeType) {
        if (!bitmap.compress(format, quality, it)) throw IOException("could not encode $name")
    }
}

suspend fun Context.suspendToast(text: String) {
    withContext(Dispatchers.Main) {
        Toast.makeText(this@suspendToast, text, Toast.LENGTH_SHORT).show()
    }
}

/**
 * Draws a grey and white checkerboard behind the content, so transparent pixels show as such.
 */
fun Modifier.withTransparentBackground(): Modifier = drawBehind {
    val cell = 8.dp.toPx()
    drawRect(Color.White)
    var y = 0
    while (y * cell < size.height) {
        var x = y % 2
        while (x * cell < size.width) {
            drawRect(Color(0xFFDDDDDD), topLeft = Offset(x * cell, y * cell), size = Size(cell, cell))
            x += 2
        }
        y++
    }
}
