package renrevik.common.fundamental.ui.mine

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.common.fundamental.PrivacyType
import renrevik.common.fundamental.ui.payment.state.Membership

/**
 * The user's page: membership state, and entries to the payment page and the VIP agreement.
 */
@Composable
fun MinePage(navigateUp: () -> Unit, navigateToPayment: () -> Unit, navigateToPrivacy: () -> Unit) {
    val context = LocalContext.current
    // Read again each time the page comes back, so a payment made meanwhile shows.
    val member = remember { Membership.isMember(context) }
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = { RenrevikTopBar(title = "我的", navigateUp = navigateUp) }) {
        Column(modifier = Modifier.padding(it)) {
            ListItem(headlineContent = { Text(text = "会员状态") }, trailingContent = { Text(text = if (member) "已开通" else "未开通") })
            ListItem(headlineContent = { Text(text = "开通会员") }, modifier = Modifier.clickable(onClick = navigateToPayment))
            ListItem(headlineContent = { Text(text = PrivacyType.VIP.title) }, modifier = Modifier.clickable(onClick = navigateToPrivacy))
        }
    }
}
