/*
 * Holds the composable lambdas that build the color tools screen. pageContent creates one
 * ColorToolsState and shares it across the page. The picker row writes state.color, and the four
 * expandable cards read it, so a new pick recomposes all of them. One color parser and one
 * clipboard manager are obtained once and passed to the cards that need them. The Column applies
 * its top inset before verticalScroll and its bottom inset inside the scrolled content, so the
 * last card can scroll clear of the bottom bar.
 */
package renrevik.image.tools.colortools

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Blender
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.smarttoolfactory.colordetector.parser.rememberColorParser
import renrevik.image.basic.colorpicker.ColorPickerRow
import renrevik.image.tools.colortools.icons.swatch
import renrevik.image.tools.colortools.tools.HarmonyType
import renrevik.image.tools.colortools.tools.title

// Composable lambdas shared by the color tools page.
internal object ComposableSingletonsColorToolsPageKt {
  // Page content: selected color card followed by the expandable tool cards.
  internal val pageContent: @Composable (PaddingValues) -> Unit =
      { innerPadding: PaddingValues ->
        val state: ColorToolsState = rememberColorToolsState()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = innerPadding.calculateTopPadding())
                .verticalScroll(rememberScrollState())
                .padding(bottom = innerPadding.calculateBottomPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
          // The selected-color card uses the same 16dp top and horizontal margins as the
          // expandable cards below, so all the cards line up.
          Card(
              modifier = Modifier
                  .fillMaxWidth()
                  .padding(top = 16.dp)
                  .padding(horizontal = 16.dp),
          ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
              // The content description is null because the Text beside the icon already labels
              // the row.
              Icon(Icons.Default.Palette, null)
              Text(
                  "已选择颜色",
                  fontWeight = FontWeight.Bold,
              )
            }
            // The setter lambda writes the picked color back into the shared state, and that write
            // is what updates every tool card below. The colorToolsList argument is passed through
            // to ColorPickerRow unchanged.
            ColorPickerRow(
                state.color,
                { state.color = it },
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
                colorToolsList,
            )
          }
          // The parser and clipboard manager are looked up once here and handed to each card, so
          // the cards never fetch them on their own.
          val parser = rememberColorParser()
          val clipboardManager = LocalClipboardManager.current
          ColorToolsExpandCard(
              Icons.Default.Info,
              "颜色信息",
              Modifier
                  .padding(top = 16.dp)
                  .padding(horizontal = 16.dp),
          ) {
            // Unlike the other cards, ColorInfo is padded 16dp on every side, and it receives the
            // whole state rather than only the color.
            ColorInfo(
                state,
                parser,
                clipboardManager,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
            )
          }
          ColorToolsExpandCard(
              Icons.Default.Blender,
              "颜色混合",
              Modifier
                  .padding(top = 16.dp)
                  .padding(horizontal = 16.dp),
          ) {
            // ColorMixer also takes the full state, so it can read more of the state than just the
            // selected color.
            ColorMixer(
                state,
                parser,
                clipboardManager,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
            )
          }
          ColorToolsExpandCard(
              Icons.Default.BarChart,
              "色彩调和",
              Modifier
                  .padding(top = 16.dp)
                  .padding(horizontal = 16.dp),
          ) {
            // The harmonies and shading cards take only the color value, so they recompose only
            // when the selected color changes.
            ColorHarmonies(
                state.color,
                clipboardManager,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
            )
          }
          ColorToolsExpandCard(
              Icons.Default.swatch,
              "色彩阴影",
              Modifier
                  .padding(top = 16.dp)
                  .padding(horizontal = 16.dp),
          ) {
            ColorShading(
                state.color,
                clipboardManager,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
            )
          }
        }
      }

  /**
   * The "copy" description gives the copy buttons an accessible label.
   */
  internal val copyIcon: @Composable () -> Unit = {
    Icon(Icons.Default.ContentCopy, "copy")
  }

  /**
   * This is the content lambda for AnimatedContent. targetState is the harmony type being shown,
   * and title() turns it into the heading text, indented 24dp from the start edge.
   */
  internal val harmonyTitle: @Composable AnimatedContentScope.(HarmonyType) -> Unit =
      { targetState: HarmonyType ->
        Text(
            title(targetState),
            modifier = Modifier
                .padding(top = 8.dp)
                .padding(start = 24.dp),
            fontWeight = FontWeight.Bold,
        )
      }
}
