/*
 * Lists ID-photo presets and passes the tapped one's id on. Each row shows the name and a line of
 * sizes; a preset of 25 by 35 mm and 295 by 413 px reads "25mm x 35mm  295px x 413px". The rows
 * come from rememberHeadShotListState's headShotParameters.
 */
package renrevik.image.aigc.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.image.aigc.ImageAigcRoutes
import renrevik.image.aigc.states.rememberHeadShotListState

/**
 * Every ID-photo preset with its print and pixel size; a tap passes the preset's id to
 * navigateToEditor.
 */
@Composable
fun HeadShotListPage(navigateUp: () -> Unit, navigateToEditor: (id: Int) -> Unit) {
    val state = rememberHeadShotListState()
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = { RenrevikTopBar(title = ImageAigcRoutes.HeadShotList.name, navigateUp = navigateUp) }
    ) {
        // padding(it) keeps the first rows from sitting under the top bar.
        LazyColumn(modifier = Modifier.padding(it)) {
            // Rows are keyed by preset id, so the ids in the list must be unique; LazyColumn does
            // not accept the same key twice.
            items(state.headShotParameters, key = { parameter -> parameter.id }) { parameter ->
                ListItem(
                    headlineContent = { Text(text = parameter.name) },
                    modifier = Modifier.clickable { navigateToEditor(parameter.id) },
                    supportingContent = {
                        Text(text = "${parameter.mmSize.width}mm x ${parameter.mmSize.height}mm  ${parameter.pxSize.width}px x ${parameter.pxSize.height}px")
                    }
                )
                // Drawn after every row, the last one too.
                HorizontalDivider()
            }
        }
    }
}
