/*
 * Drives the background-removal and eraser page. It loads the picked image scaled to fit the
 * layout box, can swap between that image and a background-removed version from AImageService,
 * records erase strokes with an undo/redo index, and saves the erased bitmap. As a
 * RememberObserver it creates its coroutine scope in onRemembered and cancels it when forgotten or
 * abandoned; every async action launches in that scope, so none runs outside that window. Loading
 * starts only after initBoxSize gives a non-zero size. Strokes pass through segmenterDrawStart,
 * Move and End into removeLineList, and drawBitmap clears the applied strokes before download
 * saves the result.
 */
package renrevik.image.aigc.states

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toIntSize
import androidx.compose.ui.unit.toSize
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.aigc.service.AImageService
import renrevik.image.basic.extension.ZoomSize
import renrevik.image.basic.extension.cacheBitmap
import renrevik.image.basic.extension.downloadImage
import renrevik.image.basic.extension.getImageSizeFromUri
import renrevik.image.basic.extension.imageToByteArray
import renrevik.image.basic.extension.suspendToast
import renrevik.image.basic.extension.toBitmap
import renrevik.image.basic.extension.uriToImageBitmapByMaxSize
import renrevik.image.basic.extension.zoomUnification

@Composable
fun rememberRemoveState(uri: Uri): RemoveState {
    val context = LocalContext.current
    val density = LocalDensity.current

    // Compose calls onRemembered on this object because remember returns a RememberObserver; with
    // no keys a new uri does not rebuild it.
    return remember {
        RemoveState(context, density, uri)
    }
}

class RemoveState(internal val context: Context, private val density: Density, internal val uri: Uri) : RememberObserver {
    /**
     * Null before onRemembered and after cancellation; every launch goes through ?.launch and is
     * skipped while null.
     */
    private var rememberScope: CoroutineScope? = null

    var downloaded by mutableStateOf(false)
    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)
    /**
     * Stays IntSize.Zero until initBoxSize, and the loader ignores that value.
     */
    private var boxSize by mutableStateOf(IntSize.Zero)
    var imageSize by mutableStateOf(IntSize.Zero)
    /**
     * Converts the fitted pixel size, e.g. 1080 px wide at density 3 gives 360 dp.
     */
    val imageDpSize by derivedStateOf {
        with(density) { DpSize(width = imageSize.width.toDp(), height = imageSize.height.toDp()) }
    }

    /**
     * File of the first background-removed result; later toggles decode it rather than calling the
     * service again.
     */
    internal var cacheImagePath by mutableStateOf<String?>(null)
    var originBitmap by mutableStateOf<ImageBitmap?>(null)
    /**
     * The bitmap shown and erased; it holds either originBitmap or the background-removed version.
     */
    var imageBitmap by mutableStateOf<ImageBitmap?>(null)
    var showRemoveCache by mutableStateOf(false)
    var segmenterStrokeWidth by mutableFloatStateOf(30f)
    var currentRemoveLine by mutableStateOf<RemoveLine?>(null)
    var removeOpenScalePreview by mutableStateOf(false)
    var removePreviewOffset by mutableStateOf(Offset.Zero)
    /**
     * Index of the last applied stroke in removeLineList, -1 when none; entries after it are redo
     * history. With three lines and index 0, undo and redo are both enabled.
     */
    var removeLineIndex by mutableIntStateOf(-1)
    val removeLineList = mutableStateListOf<RemoveLine>()
    val undoEnable by derivedStateOf { removeLineIndex > -1 }
    val redoEnable by derivedStateOf { removeLineIndex < removeLineList.lastIndex }
    /**
     * Enabled once a stroke is applied or the background-removed image is shown.
     */
    val saveEnable by derivedStateOf { removeLineIndex > -1 || showRemoveCache }

    var openStrokeWidthPreview by mutableStateOf(false)

    override fun onAbandoned() {
        // After cancel the scope is null, so later launches through rememberScope do nothing.
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    fun initBoxSize(size: IntSize) {
        boxSize = size
    }

    override fun onRemembered() {
        // Prevents a second scope and a second load if onRemembered runs again.
        if (rememberScope != null) return
        // SupervisorJob keeps one failed child from cancelling the others; IO suits the file and
        // network work, and the state fields are written from those threads.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).also { rememberScope = it }.launch {
            processing = ProcessDialogStatus.Processing
            // Emits the box size again on each change; zero sizes and repeats are dropped, and
            // each new size reloads the image.
            snapshotFlow { boxSize }
                .filter { it != IntSize.Zero }
                .distinctUntilChanged()
                .map {
                    // Fit the source image into the box while keeping its aspect ratio
                    val originImageSize = context.getImageSizeFromUri(uri)
                    // Takes the smaller scale so both sides fit: a 1080x1920 box and a 4000x3000
                    // image give min(0.27, 0.64) = 0.27, so 1080x810.
                    val ratio = min(
                        it.width.toFloat() / originImageSize.width,
                        it.height.toFloat() / originImageSize.height
                    )
                    val size = (originImageSize.toSize() * ratio).toIntSize()
                    imageSize = size
                    context.uriToImageBitmapByMaxSize(uri, size)
                }
                .filterNotNull().catch { }
                .collectLatest {
                    // Both fields get the same bitmap; originBitmap stays as the one to return to
                    // when toggling.
                    imageBitmap = it
                    originBitmap = it
                    processing = ProcessDialogStatus.Dismiss
                }
        }
    }

    // Toggles between the original image and the background-removed one, reusing the cached result when present
    fun aiRemoveBackground() {
        // Only one branch runs per call: when the removed version is shown, it returns
        // originBitmap; otherwise it decodes the cached file if any; otherwise it scales the
        // origin to 1920P, sends its bytes to removeBackground, decodes the reply and caches it.
        rememberScope?.launch {
            flow {
                processing = ProcessDialogStatus.Processing
                emit(
                    if (showRemoveCache) originBitmap
                    else if (cacheImagePath != null) BitmapFactory.decodeFile(cacheImagePath).asImageBitmap()
                    else originBitmap?.asAndroidBitmap()
                        ?.zoomUnification(ZoomSize.Size1920P)
                        ?.imageToByteArray()
                        ?.let { AImageService.removeBackground(it) }
                        ?.toBitmap()
                        ?.also { cacheImagePath = context.cacheBitmap(it) }
                        ?.asImageBitmap()
                )
            }.filterNotNull().catch {
                // Errors from decoding, scaling or the service end here, and showRemoveCache is
                // left as it was.
                processing = ProcessDialogStatus.Message("一键抠图出现问题，请稍后再试")
            }.collectLatest {
                imageBitmap = it
                // Flips only when a non-null bitmap arrived, so it always matches what imageBitmap
                // shows.
                showRemoveCache = !showRemoveCache
                processing = ProcessDialogStatus.Dismiss
            }
        }
    }

    fun segmenterDrawStart(x: Float, y: Float) {
        // moveTo and lineTo the same point let a plain tap draw a round dot.
        Path().also {
            it.moveTo(x, y)
            it.lineTo(x, y)
        }.let {
            // Stroke width is captured per line, so changing segmenterStrokeWidth later leaves
            // earlier lines unchanged.
            currentRemoveLine = RemoveLine(it, arrayListOf(Offset(x, y)), segmenterStrokeWidth)
            removePreviewOffset = Offset(x, y)
            // Opens the zoom preview at the touch point; segmenterDrawEnd closes it.
            removeOpenScalePreview = true
        }
    }

    fun segmenterDrawMove(x: Float, y: Float) {
        (currentRemoveLine ?: return).let {
            val path = it.path
            val points = it.points
            path.lineTo(x, y)
            // The path is changed in place, and copy yields a new RemoveLine so observers of
            // currentRemoveLine see each added point.
            currentRemoveLine = currentRemoveLine?.copy(
                path = path,
                points = points + Offset(x, y)
            )
            removePreviewOffset = Offset(x, y)
        }
    }

    fun segmenterDrawEnd() {
        currentRemoveLine?.let {
            // Drop the redo history after the current index before adding a new line
            if (removeLineIndex != removeLineList.lastIndex)
                (removeLineIndex + 1..removeLineList.lastIndex).forEach { _ -> removeLineList.removeAt(removeLineList.lastIndex) }
            removeLineList.add(it)
            // The new line becomes the last applied one, so redo is disabled until an undo.
            removeLineIndex = removeLineList.lastIndex
        }
        currentRemoveLine = null
        // Runs even without a current line, so the preview always closes when the stroke ends.
        removeOpenScalePreview = false
    }

    internal fun drawBitmap(): Bitmap? {
        return imageBitmap?.let {
            // Copies to a mutable ARGB_8888 bitmap with alpha so drawing never touches the
            // displayed bitmap; a failed copy gives null.
            it.asAndroidBitmap().copy(Bitmap.Config.ARGB_8888, true)?.let { copy ->
                copy.setHasAlpha(true)
                val result = copy.asImageBitmap()
                val canvas = Canvas(result)
                val paint = Paint().apply {
                    this.style = PaintingStyle.Stroke
                    this.strokeJoin = StrokeJoin.Round
                    this.strokeCap = StrokeCap.Round
                    // Clear turns every stroked pixel transparent rather than painting a color.
                    this.blendMode = BlendMode.Clear
                    this.pathEffect = PathEffect.cornerPathEffect(90f)
                }
                if (removeLineIndex > -1) {
                    val removePath = Path()
                    // Draws only strokes 0 to removeLineIndex, so redo history is never erased; a
                    // missing index is skipped.
                    for (i in 0..removeLineIndex) {
                        val removeLine = removeLineList.getOrNull(i) ?: continue
                        // The path is rebuilt from the stored points with each line's own width
                        // instead of reusing the stroke's path.
                        removePath.reset()
                        removeLine.points.let { points ->
                            if (points.isNotEmpty()) {
                                points.first().let {
                                    removePath.moveTo(it.x, it.y)
                                }
                                points.forEach {
                                    removePath.lineTo(it.x, it.y)
                                }
                            }
                        }
                        paint.strokeWidth = removeLine.strokeWidth
                        canvas.drawPath(removePath, paint)
                    }
                }
                result
            }
        }?.asAndroidBitmap()
    }

    fun download() {
        rememberScope?.launch {
            flow {
                processing = ProcessDialogStatus.Processing
                // drawBitmap runs on the IO scope; a null result emits nothing to collect.
                emit(drawBitmap())
            }.filterNotNull().map {
                context.downloadImage(it)
            }.catch {
                processing = ProcessDialogStatus.Message("图片保存出现问题，请稍后重试")
            }.collectLatest {
                processing = ProcessDialogStatus.Dismiss
                // Set only after downloadImage returns without throwing; any error shows the
                // message instead.
                downloaded = true
                context.suspendToast("图片已保存至相册")
            }
        }
    }
}
