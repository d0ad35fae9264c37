package renrevik.common.fundamental.ui.privacy

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.common.fundamental.PrivacyType

private const val VIP_AGREEMENT = """一、开通会员后，可在本设备上不限次数使用本应用的全部工具。
二、会员费用以支付页面所示为准，支付完成后会员即时生效。
三、会员权益仅限本人使用，不得转让或出借。
四、会员开通后不支持退款，法律另有规定的除外。
五、本协议如有更新，将在应用内公布，继续使用即视为同意。"""

/**
 * The agreement of the given type, with a back button.
 */
@Composable
fun PrivacyPage(type: PrivacyType, navigateUp: () -> Unit) {
    val text = when (type) {
        PrivacyType.VIP -> VIP_AGREEMENT
    }
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = { RenrevikTopBar(title = type.title, navigateUp = navigateUp) }) {
        Text(text = text, modifier = Modifier.padding(it).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp))
    }
}
