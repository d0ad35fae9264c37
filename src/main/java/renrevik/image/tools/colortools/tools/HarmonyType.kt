package renrevik.image.tools.colortools.tools

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import renrevik.image.tools.R

/**
 * A colour harmony: the hue turns, in degrees, from the base colour to each of its colours.
 */
enum class HarmonyType(val hueTurns: List<Float>) {
    Complementary(listOf(0f, 180f)),
    Analogous(listOf(-30f, 0f, 30f)),
    AnalogousComplementary(listOf(-30f, 0f, 30f, 180f)),
    SplitComplementary(listOf(0f, 150f, 210f)),
    Triadic(listOf(0f, 120f, 240f)),
    Tetradic(listOf(0f, 60f, 180f, 240f)),
    Square(listOf(0f, 90f, 180f, 270f));

    /**
     * The harmony's colours for this base colour: its hue turned, saturation, value and alpha kept.
     */
    fun colors(color: Color): List<Color> {
        val hsv = FloatArray(3).also { android.graphics.Color.colorToHSV(color.toArgb(), it) }
        return hueTurns.map { turn ->
            Color(android.graphics.Color.HSVToColor(floatArrayOf((hsv[0] + turn + 360f) % 360f, hsv[1], hsv[2]))).copy(alpha = color.alpha)
        }
    }
}

@Composable
fun title(type: HarmonyType): String = stringResource(
    when (type) {
        HarmonyType.Complementary -> R.string.harmony_complementary
        HarmonyType.Analogous -> R.string.harmony_analogous
        HarmonyType.AnalogousComplementary -> R.string.harmony_analogous_complementary
        HarmonyType.SplitComplementary -> R.string.harmony_split_complementary
        HarmonyType.Triadic -> R.string.harmony_triadic
        HarmonyType.Tetradic -> R.string.harmony_tetradic
        HarmonyType.Square -> R.string.harmony_square
    }
)
