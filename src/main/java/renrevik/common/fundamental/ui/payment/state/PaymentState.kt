// Interim (issue 3)
package renrevik.common.fundamental.ui.payment.state

import android.content.Context

class PaymentState(private val context: Context) {
    fun payment() {}
}
