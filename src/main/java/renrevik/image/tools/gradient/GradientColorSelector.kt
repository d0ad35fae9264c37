/*
 * Renders an editable gradient stop as a card. It shows the stop's color and offset, and lets the
 * user pick the color in a sheet, copy or paste it as clipboard text, or move the offset with a
 * slider. The composable keeps no copy of the stop: each edit sends a new pair, built from the
 * current value, through onValueChange, so the caller must pass the updated pair back in. A
 * remembered flag alone decides whether the picker sheet is shown.
 */
package renrevik.image.tools.gradient

import android.graphics.Color as AndroidColor
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ColorLens
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material.icons.filled.CopyAll
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import renrevik.common.basic.widget.RenrevikSlider
import renrevik.image.basic.colorpicker.ColorPickerSheet
import renrevik.image.tools.utils.formattedColor

/**
 * The value pair holds the stop offset first and its color second; every callback changes only one
 * half and keeps the other.
 */
@Composable
fun GradientColorSelector(
    value: Pair<Float, Color>,
    onValueChange: (Pair<Float, Color>) -> Unit,
    enableDelete: Boolean,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier
) {
    val clipboardManager = LocalClipboardManager.current
    // Remembered so it survives recomposition; only the swatch button sets it and only the sheet's
    // dismiss callback clears it.
    var openColorSheet by remember {
        mutableStateOf(false)
    }

    val (offset, color) = value
    Card(modifier = modifier) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Alpha is forced to 1 so a translucent stop still shows its hue in the swatch.
            IconButton(
                onClick = {
                    openColorSheet = true
                },
                modifier = Modifier
                    .background(color.copy(alpha = 1f), RoundedCornerShape(8.dp))
            ) {
                // A color whose luminance is below 0.3 counts as dark and is blended with white at
                // 0.8; otherwise it is blended with black at 0.5, e.g. pure black (luminance 0)
                // gets the white blend.
                Icon(
                    imageVector = Icons.Filled.ColorLens,
                    contentDescription = null,
                    tint = color.inverse(
                        fraction = { darkMode -> if (darkMode) 0.8f else 0.5f },
                        darkMode = color.luminance() < 0.3f
                    )
                )
            }
            Text(
                text = formattedColor(color),
                modifier = Modifier.padding(start = 16.dp),
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.weight(1f))
            AnimatedVisibility(visible = enableDelete) {
                IconButton(onClick = onDelete) {
                    Icon(imageVector = Icons.Filled.Delete, contentDescription = null)
                }
            }
            // Copies the same formatted text that is displayed beside the swatch.
            IconButton(onClick = {
                clipboardManager.setText(AnnotatedString(formattedColor(color)))
            }) {
                Icon(imageVector = Icons.Filled.CopyAll, contentDescription = null)
            }
            IconButton(onClick = {
                // Clipboard text that is not a parsable color is ignored
                runCatching {
                    // A null clipboard yields nothing, and parseColor throws on unknown text,
                    // which runCatching absorbs before onValueChange runs; a parsed color replaces
                    // only the second half of the pair.
                    clipboardManager.getText()?.text?.also { newColor ->
                        val parsedColor = Color(AndroidColor.parseColor(newColor))
                        onValueChange(value.copy(second = parsedColor))
                    }
                }
            }) {
                Icon(imageVector = Icons.Filled.ContentPaste, contentDescription = null)
            }

        }
        Row(
            verticalAlignment = Alignment.CenterVertically, modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            // Slider moves replace only the offset, leaving the color unchanged.
            RenrevikSlider(
                value = offset,
                modifier = Modifier.weight(1f),
                onValueChange = {
                    onValueChange(value.copy(first = it))
                })
            // Shows the offset as a rounded percentage, e.g. 0.257 becomes 25.7 and displays as
            // 26.
            Text(
                text = (offset * 100).roundToInt().toString(),
                modifier = Modifier.padding(start = 16.dp),
                fontWeight = FontWeight.Bold
            )
        }
    }
    if (openColorSheet) {
        // The sheet opens on the current color, and each selection is reported at once while the
        // sheet stays open until dismissed.
        ColorPickerSheet(
            initColor = color,
            onColorSelected = { newColor ->
                onValueChange(value.copy(second = newColor))
            },
            onDismissRequest = {
                openColorSheet = false
            }
        )
    }
}

/**
 * The fraction lambda receives the darkMode flag, so callers can pick a different blend amount for
 * each branch; by default both use 0.5.
 */
fun Color.inverse(fraction: (Boolean) -> Float = { 0.5f }, darkMode: Boolean): Color =
    when {
        darkMode -> this.blend(Color.White, fraction(true))
        else -> this.blend(Color.Black, fraction(false))
    }
