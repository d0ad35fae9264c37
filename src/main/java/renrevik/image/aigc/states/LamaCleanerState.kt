package renrevik.image.aigc.states

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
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
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.aigc.extension.CleanerTransform
import renrevik.image.aigc.extension.detectCleanerGestures
import renrevik.image.aigc.service.AImageService
import renrevik.image.basic.extension.ZoomSize
import renrevik.image.basic.extension.downloadImage
import renrevik.image.basic.extension.imageToByteArray
import renrevik.image.basic.extension.suspendToast
import renrevik.image.basic.extension.toBitmap
import renrevik.image.basic.extension.uriToBitmap
import renrevik.image.basic.extension.zoomUnification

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
 * whose pixels clean fills in through service.lamaCleaner; the cleaned image can be cleaned again
 * and saved.
 */
class LamaCleanerState(
    internal val imageUri: Uri,
    internal val context: Context,
    internal val density: Density,
    private val service: AImageService,
) : RememberObserver {
    private var __rememberScope: CoroutineScope? = null

    var downloaded by mutableStateOf(false)
    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)
    var imageBitmap by mutableStateOf<ImageBitmap?>(null)

    /**
     * Whether the shown image has been cleaned at least once, so there is something to save.
     */
    var cleaned by mutableStateOf(false)

    /**
     * Strokes in the image's pixels; the one being drawn is currentLine until the finger lifts.
     */
    var currentLine by mutableStateOf<RemoveLine?>(null)
    val lineList = mutableStateListOf<RemoveLine>()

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

    override fun onAbandoned() {
        __rememberScope?.cancel()
        __rememberScope = null
    }

    override fun onForgotten() {
        __rememberScope?.cancel()
        __rememberScope = null
    }

    override fun onRemembered() {
        if (__rememberScope != null) return
        CoroutineScope(SupervisorJob() + Dispatchers.IO).also { __rememberScope = it }.launch {
            imageBitmap = runCatching {
                context.uriToBitmap(imageUri, null).zoomUnification(ZoomSize.Size1920P).asImageBitmap()
            }.getOrNull()
        }
    }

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

    fun clean() {
        val image = imageBitmap ?: return
        if (lineList.isEmpty()) return
        // Shown at once, so the tap that starts the work is answered before it runs.
        processing = ProcessDialogStatus.Processing
        __rememberScope?.launch {
            flow {
                val mask = drawMask(image).asAndroidBitmap().imageToByteArray()
                emit(service.lamaCleaner(image.asAndroidBitmap().imageToByteArray(), mask).toBitmap().asImageBitmap())
            }.catch {
                processing = ProcessDialogStatus.Message("智能消除出现问题，请稍后再试")
            }.collectLatest {
                imageBitmap = it
                lineList.clear()
                cleaned = true
                processing = ProcessDialogStatus.Dismiss
            }
        }
    }

    fun download() {
        val image = imageBitmap ?: return
        processing = ProcessDialogStatus.Processing
        __rememberScope?.launch {
            flow {
                emit(context.downloadImage(image.asAndroidBitmap()))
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
