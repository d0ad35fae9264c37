package renrevik.image.aigc.extension

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntSize

/**
 * Carries the cleaner's touches from the touched view onto the image's pixels: a touch at p of a
 * view w wide lands at p * imageWidth / w. onStart also gets that scale (image pixels a view
 * pixel), onMove each further point, onEnd the lift.
 */
class CleanerTransform(
    private val imageWidth: () -> Int,
    private val onStart: (point: Offset, scale: Float) -> Unit,
    private val onMove: (point: Offset) -> Unit,
    private val onEnd: () -> Unit,
) {
    private var scale = 1f

    internal fun start(position: Offset, viewSize: IntSize) {
        scale = if (viewSize.width > 0) imageWidth().toFloat() / viewSize.width else 1f
        onStart(position * scale, scale)
    }

    internal fun move(position: Offset) = onMove(position * scale)

    internal fun end() = onEnd()
}

/**
 * One finger paints: its first touch starts a stroke, each move adds a point, the lift ends it.
 */
fun Modifier.detectCleanerGestures(transform: CleanerTransform): Modifier = pointerInput(transform) {
    awaitEachGesture {
        transform.start(awaitFirstDown().position, size)
        do {
            val change = awaitPointerEvent().changes.first()
            if (change.pressed) {
                transform.move(change.position)
                change.consume()
            }
        } while (change.pressed)
        transform.end()
    }
}
