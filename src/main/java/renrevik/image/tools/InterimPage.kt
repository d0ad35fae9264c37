// Interim: the page a tool shows until its issue lands; deleted with the last of them.
package renrevik.image.tools

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import renrevik.common.basic.widget.RenrevikTopBar

@Composable
internal fun InterimPage(title: String, navigateUp: () -> Unit) {
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = { RenrevikTopBar(title = title, navigateUp = navigateUp) }) {
        Box(modifier = Modifier.padding(it))
    }
}
