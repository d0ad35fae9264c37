/*
 * Frame of the colour tools page: a scaffold with a top bar, the shared ColorToolsState holding
 * the working colour, the swatch list the pickers offer, and a collapsible card that wraps each
 * tool. The colour starts on the first swatch and is mutable state, so every card that reads it
 * recomposes when it changes.
 */
package renrevik.image.tools.colortools

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.image.tools.ImageToolsRoutes

@Composable
fun ColorToolsPage(navigateUp: () -> Unit) {
    // The top bar's title is the route's name.
    Scaffold(
        topBar = { RenrevikTopBar(title = ImageToolsRoutes.ColorTools.name, navigateUp = navigateUp) },
        content = ComposableSingletonsColorToolsPageKt.pageContent,
    )
}

/**
 * The colour every card of the page works on.
 */
class ColorToolsState {
    /**
     * Starts at colorToolsList.first(), which is Color.Red.
     */
    var color by mutableStateOf(colorToolsList.first())
}

/**
 * Unkeyed remember: one state per call site, kept across recompositions.
 */
@Composable
fun rememberColorToolsState(): ColorToolsState = remember { ColorToolsState() }

/**
 * The swatches offered by the colour tools' pickers; the first is selected at the start.
 */
val colorToolsList = listOf(
    Color.Red, Color(0xFFFF9800), Color.Yellow, Color.Green, Color.Cyan,
    Color.Blue, Color(0xFF9C27B0), Color.Magenta, Color.White, Color.Black,
)

/**
 * A card showing its icon and title; a tap on the title row shows or hides content.
 */
@Composable
fun ColorToolsExpandCard(icon: ImageVector, title: String, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // Each card keeps its own flag and starts collapsed.
    var expanded by remember { mutableStateOf(false) }
    Card(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().clickable { expanded = !expanded }.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Icon(icon, null)
            Text(text = title, modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold)
            // The arrow shows what the next tap will do.
            Icon(if (expanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore, null)
        }
        // AnimatedVisibility removes content from composition once it has fully hidden, so state
        // remembered inside it, such as ColorMixer's partner colour and ratio, resets when the
        // card is collapsed and reopened.
        AnimatedVisibility(visible = expanded) {
            content()
        }
    }
}
