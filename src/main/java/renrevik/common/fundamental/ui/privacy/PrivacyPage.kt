// Interim (issue 3)
package renrevik.common.fundamental.ui.privacy

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.common.fundamental.PrivacyType

@Composable
fun PrivacyPage(type: PrivacyType, navigateUp: () -> Unit) {
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = { RenrevikTopBar(title = type.title, navigateUp = navigateUp) }) {
        Box(modifier = Modifier.padding(it))
    }
}
