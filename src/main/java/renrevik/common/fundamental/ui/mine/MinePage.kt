// Interim (issue 3)
package renrevik.common.fundamental.ui.mine

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import renrevik.common.basic.widget.RenrevikTopBar

@Composable
fun MinePage(navigateUp: () -> Unit, navigateToPayment: () -> Unit, navigateToPrivacy: () -> Unit) {
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = { RenrevikTopBar(title = "我的", navigateUp = navigateUp) }) {
        Box(modifier = Modifier.padding(it))
    }
}
