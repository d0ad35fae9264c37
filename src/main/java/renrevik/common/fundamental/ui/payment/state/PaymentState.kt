package renrevik.common.fundamental.ui.payment.state

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.ProcessDialogStatus
import stub.billing.BillingService

/**
 * The payment page's state: payment() asks the billing service, and only a paid answer makes the
 * user a member. processStatus tells how it went.
 */
class PaymentState(private val context: Context, private val scope: CoroutineScope) {
    var processStatus: ProcessDialogStatus by mutableStateOf(ProcessDialogStatus.Dismiss)

    fun payment() {
        processStatus = ProcessDialogStatus.Processing
        scope.launch {
            processStatus = if (BillingService.purchase()) {
                Membership.join(context)
                ProcessDialogStatus.Message("会员开通成功")
            } else {
                ProcessDialogStatus.Message("支付未完成，会员未开通")
            }
        }
    }
}

@Composable
fun rememberPaymentState(): PaymentState {
    val context = LocalContext.current.applicationContext
    val scope = rememberCoroutineScope()
    return remember { PaymentState(context, scope) }
}
