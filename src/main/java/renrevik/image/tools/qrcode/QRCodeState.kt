/*
 * Holds everything a QR-code card needs: the encoded text, the description's text, colour and
 * size, and the frame's width and colour. It rebuilds the code's path in the background whenever
 * the content or the canvas width changes. The page must report its canvas size through
 * initialCanvasSize before a path can exist, and download refuses to save until one does. Saving
 * goes through an ImageDownloadState that shares its processing and success flags with this state.
 * rememberQRCodeState builds the state with the composition's scope, so the rebuilding coroutine
 * ends with the composition.
 */
package renrevik.image.tools.qrcode

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.tools.ImageDownloadState

/**
 * Which panel the controls show above their buttons.
 */
enum class QRCodeControlStatus { Dismiss, Content, Description, Frame }

/**
 * density and textMeasurer are used only to draw the saved card. scope runs the path builder and
 * the saver.
 */
class QRCodeState(
    context: Context,
    private val density: Density,
    private val textMeasurer: TextMeasurer,
    scope: CoroutineScope
) {
    /**
     * The text the code holds; set on submit, contentText follows the typing
     */
    var content by mutableStateOf("")
    var contentText by mutableStateOf("")
    /**
     * When blank, the saved card shows a placeholder text instead.
     */
    var descriptor by mutableStateOf("")
    var descriptorColor by mutableStateOf(Color.Black)
    /**
     * In sp.
     */
    var descriptorFontSize by mutableFloatStateOf(16f)

    /**
     * Frame width in dp
     */
    var frameWidth by mutableFloatStateOf(8f)
    var frameColor by mutableStateOf(Color.White)
    /**
     * The unit for every gap in the card's layout.
     */
    val spacingDp = 8.dp
    val cornerRadiusDp = 8.dp
    var controlStatus by mutableStateOf(QRCodeControlStatus.Dismiss)

    /**
     * The dark modules of the code, scaled to the canvas; null while there is no content
     */
    var qrCodePath by mutableStateOf<Path?>(null)
    /**
     * True while a path is being built.
     */
    var qrCodeProcessing by mutableStateOf(false)
    private val saver = ImageDownloadState(context, scope)
    /**
     * Delegated to the saver's properties, so reads and writes here are reads and writes of the
     * saver's own state.
     */
    var processing by saver::processing
    var downloadSuccess by saver::downloadSuccess
    /**
     * Only its width is used; a change of height alone doesn't rebuild the path.
     */
    private var canvasSize by mutableStateOf(IntSize.Zero)

    init {
        // The path is made again whenever the content or the canvas changes; a newer change
        // cancels the one still running.
        scope.launch {
            // snapshotFlow emits only when the pair really changes, so recompositions with the
            // same content and width don't rebuild.
            snapshotFlow { content to canvasSize.width }.collectLatest { (text, width) ->
                if (text.isEmpty() || width <= 0) {
                    // Clearing the path makes download ask for a code first.
                    qrCodePath = null
                    return@collectLatest
                }
                qrCodeProcessing = true
                // Only WriterException is caught here. A cancellation by a newer change passes
                // through without setting the path.
                qrCodePath = try {
                    withContext(Dispatchers.Default) { createQRCodePath(text, width) }
                } catch (e: WriterException) {
                    // The error is shown through the shared processing dialog, and the path is
                    // left null.
                    processing = ProcessDialogStatus.Message("二维码生成失败：${e.message}")
                    null
                }
                qrCodeProcessing = false
            }
        }
    }

    /**
     * A second press of the shown panel's button hides it.
     */
    fun changeControlStatus(status: QRCodeControlStatus) {
        // With Content shown, pressing Content gives Dismiss; pressing Frame gives Frame.
        controlStatus = if (controlStatus == status) QRCodeControlStatus.Dismiss else status
    }

    fun initialCanvasSize(size: IntSize) {
        // Must be called with a non-zero width before any path is built.
        canvasSize = size
    }

    /**
     * Draws the card as the page shows it (frame, code, description) and saves it.
     */
    fun download() {
        // Without a path, nothing is saved and a message is shown instead.
        val path = qrCodePath ?: run {
            processing = ProcessDialogStatus.Message("请先生成二维码")
            return
        }
        // The card is drawn when the saver runs this lambda, with the settings current at that
        // time.
        saver.download { drawCard(path).asAndroidBitmap() }
    }

    /**
     * Runs within density so the dp and sp values convert to pixels.
     */
    private fun drawCard(path: Path): ImageBitmap = with(density) {
        // The page's layout: spacing outside the frame, three times as much inside it, then the
        // description on the frame's colour with spacing around it and below.
        val spacing = spacingDp.toPx()
        // Four spacings on each side, one outside the frame and three inside. A canvas of 800 px
        // with spacing at 16 px gives 800 + 128 = 928.
        val width = canvasSize.width + spacing * 8
        // The text box is the card width less two spacings on each side, so 928 - 64 = 864 px.
        val text = textMeasurer.measure(
            text = descriptor.ifBlank { "二维码说明" },
            style = TextStyle(color = descriptorColor, fontSize = descriptorFontSize.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center),
            constraints = Constraints.fixedWidth((width - spacing * 4).roundToInt())
        )
        // The square part, then the text, then three spacings: one above the text, one below it
        // and one at the bottom. A text 40 px tall gives 928 + 40 + 48 = 1016.
        val height = width + text.size.height + spacing * 3
        val bitmap = ImageBitmap(width.roundToInt(), height.roundToInt())
        val stroke = frameWidth.dp.toPx()
        val radius = CornerRadius(cornerRadiusDp.toPx())
        CanvasDrawScope().draw(this, LayoutDirection.Ltr, Canvas(bitmap), Size(width, height)) {
            // The white background gives the code its quiet zone, since the path is built without
            // a margin.
            drawRect(Color.White)
            // Offsets the path by the four spacings that the width added on the left and top.
            translate(spacing * 4, spacing * 4) { drawPath(path, Color.Black) }
            // A stroke is centred on its outline, so the square shrinks by one stroke width and is
            // shifted by half a stroke. With a 16 px stroke, frame = 928 - 32 - 16 = 880 at 24, so
            // its outer edge runs from 16 to 912.
            val frame = width - spacing * 2 - stroke
            drawRoundRect(frameColor, Offset(spacing + stroke / 2, spacing + stroke / 2), Size(frame, frame), radius, Stroke(stroke))
            // A filled box under the square, inset by one spacing on each side and tall enough for
            // the text plus one spacing above and below it.
            drawRoundRect(frameColor, Offset(spacing, width), Size(width - spacing * 2, text.size.height + spacing * 2), radius)
            // Starts one spacing inside the box on both axes.
            drawText(text, topLeft = Offset(spacing * 2, width + spacing))
        }
        bitmap
    }
}

/**
 * One square of the given side for each dark module, with no quiet zone: the canvas is white.
 */
private fun createQRCodePath(content: String, size: Int): Path {
    // UTF-8 lets non-ASCII text be encoded; MARGIN 0 leaves out the quiet zone, which the white
    // card provides instead.
    val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 0)
    // Requesting 0 x 0 yields a matrix with one cell per module, which the path then scales
    // itself.
    val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 0, 0, hints)
    // The cell size may be fractional: 800 px over 25 modules gives 32 px, and over 29 modules
    // about 27.59 px.
    val cell = size.toFloat() / matrix.width
    return Path().apply {
        for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
            // A true cell is a dark module.
            if (matrix[x, y]) addRect(Rect(x * cell, y * cell, (x + 1) * cell, (y + 1) * cell))
        }
    }
}

@Composable
fun rememberQRCodeState(): QRCodeState {
    val context = LocalContext.current
    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    val scope = rememberCoroutineScope()
    // Built only once; later changes to the context, density or scope are not picked up.
    return remember { QRCodeState(context, density, textMeasurer, scope) }
}
