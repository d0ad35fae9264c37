// Interim (issue 6)
package renrevik.image.aigc.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.image.aigc.headshot.utils.HeadShotParameterUtils

@Composable
fun HeadShotListPage(navigateUp: () -> Unit, navigateToEditor: (id: Int) -> Unit) {
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = { RenrevikTopBar(title = "证件照", navigateUp = navigateUp) }) {
        Column(modifier = Modifier.padding(it)) {
            HeadShotParameterUtils.headShotParameters.forEach { parameter ->
                TextButton(onClick = { navigateToEditor(parameter.id) }) { Text(text = parameter.name) }
            }
        }
    }
}
