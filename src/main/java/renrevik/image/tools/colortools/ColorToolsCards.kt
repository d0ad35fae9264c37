/*
 * Cards of the colour tools page, each turning one colour into values the user can copy: its
 * codes, a mix with a second colour, harmony colours, and tints, shades and tones. ColorInfo and
 * ColorMixer read the colour from the shared ColorToolsState, while ColorHarmonies and
 * ColorShading take a plain colour argument. Every value row is drawn by CopyItem, which puts the
 * shown text on the clipboard exactly as displayed.
 */
package renrevik.image.tools.colortools

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.smarttoolfactory.colordetector.parser.ColorNameParser
import kotlin.math.roundToInt
import renrevik.common.basic.widget.RenrevikSlider
import renrevik.image.basic.colorpicker.ColorPickerRow
import renrevik.image.tools.R
import renrevik.image.tools.colortools.tools.HarmonyType
import renrevik.image.tools.colortools.tools.title
import renrevik.image.tools.gradient.blend
import renrevik.image.tools.utils.formattedColor

/**
 * The selected colour as hex, RGB, HSV and its name.
 */
@Composable
fun ColorInfo(state: ColorToolsState, parser: ColorNameParser, clipboardManager: ClipboardManager, modifier: Modifier = Modifier) {
    // Packed 8-bit ARGB; both the RGB and the HSV rows are derived from it.
    val argb = state.color.toArgb()
    val hsv = FloatArray(3).also { android.graphics.Color.colorToHSV(argb, it) }
    Column(modifier = modifier) {
        // Passing Modifier here drops CopyItem's default side padding for these four rows.
        CopyItem(formattedColor(state.color), clipboardManager, Modifier, label = "HEX")
        // Channels are read by shifting, skipping alpha in the top byte: 0xFFFF9800 gives "255,
        // 152, 0".
        CopyItem("${argb shr 16 and 0xFF}, ${argb shr 8 and 0xFF}, ${argb and 0xFF}", clipboardManager, Modifier, label = "RGB")
        // Hue is rounded to whole degrees and saturation and value to percent: 0xFFFF9800 has hue
        // about 35.8, so it reads "36°, 100%, 100%".
        CopyItem("${hsv[0].roundToInt()}°, ${(hsv[1] * 100).roundToInt()}%, ${(hsv[2] * 100).roundToInt()}%", clipboardManager, Modifier, label = "HSV")
        CopyItem(parser.parseColorName(state.color), clipboardManager, Modifier, label = "名称")
    }
}

/**
 * The selected colour mixed with a second one; ratio is the second colour's share.
 */
@Composable
fun ColorMixer(state: ColorToolsState, parser: ColorNameParser, clipboardManager: ClipboardManager, modifier: Modifier = Modifier) {
    // The partner colour and the ratio live only in this card, not in ColorToolsState, and start
    // as white at 0.5.
    var other by remember { mutableStateOf(Color.White) }
    var ratio by remember { mutableFloatStateOf(0.5f) }
    // Recomputed on every recomposition from the shared colour, other and ratio.
    val mixed = state.color.blend(other, ratio)
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Swatches come from colorToolsList; the picker's sheet can still give any colour.
        ColorPickerRow(other, { other = it }, Modifier.fillMaxWidth(), colorToolsList)
        Row(modifier = Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            RenrevikSlider(value = ratio, onValueChange = { ratio = it }, modifier = Modifier.weight(1f))
            // Shows ratio times 100, rounded, so 0.5 reads "50%".
            Text(text = "${(ratio * 100).roundToInt()}%", modifier = Modifier.padding(start = 16.dp))
        }
        // Uses CopyItem's default side padding, unlike the ColorInfo rows.
        CopyItem(formattedColor(mixed), clipboardManager, color = mixed)
        CopyItem(parser.parseColorName(mixed), clipboardManager, label = "名称")
    }
}

/**
 * The colours of the chosen harmony for color.
 */
@Composable
fun ColorHarmonies(color: Color, clipboardManager: ClipboardManager, modifier: Modifier = Modifier) {
    // Starts on Complementary; the choice is local to this card.
    var type by remember { mutableStateOf(HarmonyType.Complementary) }
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            HarmonyType.entries.forEach {
                FilterChip(selected = it == type, onClick = { type = it }, label = { Text(text = title(it)) })
            }
        }
        AnimatedContent(targetState = type, content = ComposableSingletonsColorToolsPageKt.harmonyTitle)
        // Harmonies are built from the argument color, not from the state: Complementary on red
        // gives red (0°) and cyan (180°).
        type.colors(color).forEach {
            CopyItem(formattedColor(it), clipboardManager, color = it)
        }
    }
}

/**
 * Tints (towards white), shades (towards black) and tones (towards grey) of color.
 */
@Composable
fun ColorShading(color: Color, clipboardManager: ClipboardManager, modifier: Modifier = Modifier) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each target gets four rows blended at 0.2, 0.4, 0.6 and 0.8; shares 0 and 1 are left
        // out, so neither the colour itself nor the pure target appears.
        listOf(R.string.tints to Color.White, R.string.shades to Color.Black, R.string.tones to Color(0xFF808080)).forEach { (title, target) ->
            Text(text = stringResource(title), modifier = Modifier.padding(horizontal = 16.dp), fontWeight = FontWeight.Bold)
            (1..4).map { color.blend(target, it / 5f) }.forEach {
                // Padded at the sides by CopyItem's default modifier.
                CopyItem(formattedColor(it), clipboardManager, color = it)
            }
        }
    }
}

/**
 * One value, after its colour swatch or label, with a button that copies it; padded at the sides
 * unless told otherwise.
 */
@Composable
private fun CopyItem(text: String, clipboardManager: ClipboardManager, modifier: Modifier = Modifier.padding(horizontal = 16.dp), label: String? = null, color: Color? = null) {
    // fillMaxWidth is added to whatever modifier is given, so every row spans the card.
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        // The swatch and the label are drawn only when given; ColorInfo rows pass a label, the
        // colour lists pass a swatch.
        color?.let { Box(modifier = Modifier.size(32.dp).background(it, RoundedCornerShape(8.dp))) }
        label?.let { Text(text = it, fontWeight = FontWeight.Bold) }
        // Weight 1 takes the free space and pushes the copy button to the end of the row.
        Text(text = text, modifier = Modifier.weight(1f))
        // Copies text exactly as shown, including the "°" and "%" signs of the HSV row.
        IconButton(
            onClick = { clipboardManager.setText(AnnotatedString(text)) },
            content = ComposableSingletonsColorToolsPageKt.copyIcon
        )
    }
}
