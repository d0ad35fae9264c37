// Interim (issue 7): the page is final; the cards are placeholders until colour tools land.
package renrevik.image.tools.colortools

import androidx.compose.material3.Card
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.ClipboardManager
import com.smarttoolfactory.colordetector.parser.ColorNameParser
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.image.tools.ImageToolsRoutes

@Composable
fun ColorToolsPage(navigateUp: () -> Unit) {
    Scaffold(
        topBar = { RenrevikTopBar(title = ImageToolsRoutes.ColorTools.name, navigateUp = navigateUp) },
        content = `ComposableSingletons$ColorToolsPageKt`.`lambda$1707513970`,
    )
}

class ColorToolsState {
    var color by mutableStateOf(colorToolsList.first())
}

@Composable
fun rememberColorToolsState(): ColorToolsState = remember { ColorToolsState() }

val colorToolsList = listOf(Color.Red, Color.Green, Color.Blue, Color.Yellow, Color.Cyan, Color.Magenta)

@Composable
fun ColorToolsExpandCard(icon: ImageVector, title: String, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Card(modifier = modifier) { Text(text = title) }
}

@Composable
fun ColorInfo(state: ColorToolsState, parser: ColorNameParser, clipboardManager: ClipboardManager, modifier: Modifier = Modifier) {}

@Composable
fun ColorMixer(state: ColorToolsState, parser: ColorNameParser, clipboardManager: ClipboardManager, modifier: Modifier = Modifier) {}

@Composable
fun ColorHarmonies(color: Color, clipboardManager: ClipboardManager, modifier: Modifier = Modifier) {}

@Composable
fun ColorShading(color: Color, clipboardManager: ClipboardManager, modifier: Modifier = Modifier) {}
