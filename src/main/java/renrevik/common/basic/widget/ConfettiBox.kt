package renrevik.common.basic.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import kotlin.random.Random

private val confettiColors = listOf(
    Color(0xFFE53935), Color(0xFFFDD835), Color(0xFF43A047), Color(0xFF1E88E5), Color(0xFF8E24AA)
)

/**
 * Confetti falling once over the given area for two seconds; onConfettiEnd runs when it has
 * fallen.
 */
@Composable
fun ConfettiBox(modifier: Modifier = Modifier, onConfettiEnd: () -> Unit) {
    val end = rememberUpdatedState(onConfettiEnd)
    val progress = remember { Animatable(0f) }
    // x, drift, speed and spin of each piece, as fractions of the area
    val pieces = remember { List(80) { FloatArray(4) { Random.nextFloat() } } }
    LaunchedEffect(Unit) {
        progress.animateTo(1f, tween(durationMillis = 2000, easing = LinearEasing))
        end.value()
    }
    Canvas(modifier = modifier) {
        val t = progress.value
        pieces.forEachIndexed { index, (x, drift, speed, spin) ->
            val top = (t * (1f + speed) - speed * 0.5f) * size.height
            val left = (x + (drift - 0.5f) * t * 0.3f) * size.width
            rotate(degrees = spin * 720f * t, pivot = Offset(left, top)) {
                drawRect(
                    color = confettiColors[index % confettiColors.size],
                    topLeft = Offset(left, top),
                    size = Size(16f, 8f)
                )
            }
        }
    }
}
