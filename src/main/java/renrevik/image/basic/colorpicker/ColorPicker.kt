// Interim (issue 7)
package renrevik.image.basic.colorpicker

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

private val defaultColors = listOf(Color.Black, Color.White, Color.Red, Color.Green, Color.Blue)

@Composable
fun ColorPickerRow(
    color: Color,
    onColorChange: (Color) -> Unit,
    modifier: Modifier = Modifier,
    colors: List<Color> = defaultColors,
) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        colors.forEach {
            Box(modifier = Modifier.size(32.dp).background(it, CircleShape).clickable { onColorChange(it) })
        }
    }
}

@Composable
fun ColorPickerSheet(initColor: Color, onColorSelected: (Color) -> Unit, onDismissRequest: () -> Unit) {}
