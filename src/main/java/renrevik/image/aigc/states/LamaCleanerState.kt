package renrevik.image.aigc.states

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import renrevik.image.aigc.extension.CleanerTransform
import renrevik.image.aigc.extension.detectCleanerGestures
import renrevik.image.aigc.service.AImageService
import renrevik.image.basic.extension.imageToByteArray

const val CleanerBrushWidth: Float = 80f

/**
 * Adds the cleaner gesture detector after any modifiers already on this chain.
 */
fun Modifier.lamaCleanerTouch(transform: CleanerTransform): Modifier {
    return this.then(Modifier.detectCleanerGestures(transform))
}

@Composable
fun rememberCleanerState(imageUri: Uri): LamaCleanerState {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Unkeyed, so a new imageUri does not replace the existing cleaner state.
    return remember {
        LamaCleanerState(imageUri, context, density, AImageService)
    }
}

/**
 * The cleaner: strokes of CleanerBrushWidth (view pixels) painted over the image make the mask
 * whose pixels clean fills in through service.lamaCleaner; the cleaned image (resultBitmap) can be
 * cleaned again and saved.
 */
class LamaCleanerState(
    imageUri: Uri,
    context: Context,
    density: Density,
    private val service: AImageService,
) : ImageAigcState(context, density, imageUri) {
    /**
     * Strokes in the image's pixels; the one being drawn is currentLine until the finger lifts.
     */
    var currentLine by mutableStateOf<RemoveLine?>(null)
    val lineList = mutableStateListOf<RemoveLine>()

    /**
     * What the next clean works on: the last cleaned image, else the picked one.
     */
    val cleaning: ImageBitmap? get() = resultBitmap ?: imageBitmap

    val transform = CleanerTransform(
        imageWidth = { imageBitmap?.width ?: 0 },
        onStart = { point, scale ->
            val path = Path().apply { moveTo(point.x, point.y); lineTo(point.x, point.y) }
            currentLine = RemoveLine(path, listOf(point), CleanerBrushWidth * scale)
        },
        onMove = { point ->
            currentLine?.let {
                it.path.lineTo(point.x, point.y)
                currentLine = it.copy(points = it.points + point)
            }
        },
        onEnd = {
            currentLine?.let { lineList.add(it) }
            currentLine = null
        },
    )

    /**
     * The strokes painted opaque on a transparent bitmap of the image's size.
     */
    private fun drawMask(image: ImageBitmap): ImageBitmap {
        val mask = ImageBitmap(image.width, image.height)
        val paint = Paint().apply {
            style = PaintingStyle.Stroke
            strokeCap = StrokeCap.Round
            strokeJoin = StrokeJoin.Round
        }
        val canvas = Canvas(mask)
        lineList.forEach {
            paint.strokeWidth = it.strokeWidth
            canvas.drawPath(it.path, paint)
        }
        return mask
    }

    // The strokes are in the picked image's pixels, and a cleaned image keeps its size.
    override suspend fun operate(image: ByteArray): ByteArray =
        service.lamaCleaner(image, drawMask(checkNotNull(imageBitmap)).asAndroidBitmap().imageToByteArray())

    fun clean() {
        if (lineList.isEmpty()) return
        process(cleaning ?: return, "智能消除出现问题，请稍后再试") { lineList.clear() }
    }
}
