package renrevik.image.tools.gif.states

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/**
 * Returns a new bitmap the size of the receiver, with the overlay drawn on top at the top-left.
 * Overlay parts outside are cropped.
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
    return remember { ImageToGIFState(context, imageUris) }
}
