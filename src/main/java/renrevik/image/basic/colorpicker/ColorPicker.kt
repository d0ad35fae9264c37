/*
 * Lets the user pick a colour, either from a row of round swatches or from a bottom sheet of hue,
 * saturation and value sliders. ColorPickerRow keeps only whether the sheet is open; the chosen
 * colour belongs to the caller, who passes it in as color and gets every pick back through
 * onColorChange. The row opens ColorPickerSheet with the current colour and passes onColorChange
 * straight through, so each slider move reaches the caller while the sheet is still open. The
 * sheet works on its own HSV copy, seeded once from initColor.
 */
package renrevik.image.basic.colorpicker

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Colorize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.RenrevikSlider

/**
 * Used when the caller gives no list; all six are opaque.
 */
private val defaultColors = listOf(Color.Black, Color.White, Color.Red, Color.Green, Color.Blue, Color.Yellow)

/**
 * A row of swatches, described by their hex, with the chosen one checked; the last button opens
 * [ColorPickerSheet] for any other colour.
 */
@Composable
fun ColorPickerRow(
    color: Color,
    onColorChange: (Color) -> Unit,
    modifier: Modifier = Modifier,
    colors: List<Color> = defaultColors,
) {
    // Plain remember, so an open sheet is forgotten if this composition is recreated.
    var openSheet by remember { mutableStateOf(false) }
    Row(
        modifier = modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A swatch counts as chosen only on exact equality with color, so a colour set from the
        // sheet that matches no swatch leaves every swatch unchecked.
        colors.forEach { swatch ->
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(swatch)
                    .border(1.dp, Color.Gray, CircleShape)
                    .clickable { onColorChange(swatch) }
                    .semantics {
                        // Alpha is masked off before formatting: Color.Red gives toArgb
                        // 0xFFFF0000, masked 0xFF0000, described as "#FF0000".
                        contentDescription = "#%06X".format(swatch.toArgb() and 0xFFFFFF)
                        // Exposes the same equality test that draws the check mark to
                        // accessibility services.
                        selected = swatch == color
                    },
                contentAlignment = Alignment.Center
            ) {
                if (swatch == color) {
                    // The check's tint is picked for contrast: Yellow (luminance about 0.93) gets
                    // a black check, Red (about 0.21) a white one.
                    Icon(Icons.Filled.Check, null, tint = if (swatch.luminance() > 0.5f) Color.Black else Color.White)
                }
            }
        }
        // The sweep starts and ends on red so the ring closes without a seam; this button never
        // shows a selected state.
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(Brush.sweepGradient(listOf(Color.Red, Color.Yellow, Color.Green, Color.Cyan, Color.Blue, Color.Magenta, Color.Red)))
                .clickable { openSheet = true }
                .semantics { contentDescription = "自定义颜色" },
            contentAlignment = Alignment.Center
        ) {
            Icon(Icons.Filled.Colorize, null, tint = Color.White)
        }
    }
    // Only onDismissRequest clears the flag; choosing a colour in the sheet leaves it open.
    if (openSheet) {
        // The sheet starts from the colour the caller currently holds and reports through the same
        // callback the swatches use.
        ColorPickerSheet(initColor = color, onColorSelected = onColorChange, onDismissRequest = { openSheet = false })
    }
}

/**
 * A bottom sheet with hue, saturation and value sliders; every move hands the new colour (with
 * initColor's alpha) to onColorSelected, and only onDismissRequest closes it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ColorPickerSheet(initColor: Color, onColorSelected: (Color) -> Unit, onDismissRequest: () -> Unit) {
    // Seeded once with no key, so a later initColor does not reset the sliders while the sheet is
    // shown; colorToHSV fills hue in 0..360 and saturation and value in 0..1. A state list makes
    // each slider write trigger recomposition.
    val hsv = remember {
        mutableStateListOf(*FloatArray(3).also { android.graphics.Color.colorToHSV(initColor.toArgb(), it) }.toTypedArray())
    }
    // The sliders carry no alpha, so initColor's alpha is reused; the preview is rebuilt from the
    // three entries on every recomposition.
    val color = Color.hsv(hsv[0], hsv[1], hsv[2], initColor.alpha)
    ModalBottomSheet(onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Box(modifier = Modifier.fillMaxWidth().height(48.dp).background(color, RoundedCornerShape(8.dp)))
            // Each index matches the slot colorToHSV filled (0 hue, 1 saturation, 2 value), and
            // each max matches that slot's range.
            listOf("色相" to 360f, "饱和度" to 1f, "明度" to 1f).forEachIndexed { index, (label, max) ->
                Text(text = label)
                // The list entry is written first, so the colour passed on includes the new value:
                // starting from red (0, 1, 1), moving hue to 120 reports green.
                RenrevikSlider(
                    value = hsv[index],
                    onValueChange = {
                        hsv[index] = it
                        onColorSelected(Color.hsv(hsv[0], hsv[1], hsv[2], initColor.alpha))
                    },
                    valueRange = 0f..max
                )
            }
        }
    }
}
