/*
 * Wraps a PaymentState as a zero-argument callable, so invoking it runs that state's payment().
 */
package com.renrevik.headshot.ui.payment

import kotlin.jvm.internal.FunctionReferenceImpl
import renrevik.common.fundamental.ui.payment.state.PaymentState

// Bound reference to PaymentState::payment
internal class PaymentPaymentReference(
  receiver: Any,
) : FunctionReferenceImpl(
  0,
  receiver,
  PaymentState::class.java,
  "payment",
  "payment()V",
  0,
), Function0<Any?> {
  /**
   * Casts the bound receiver; a receiver that is not a PaymentState throws ClassCastException
   * here.
   */
  override fun invoke() {
    (receiver as PaymentState).payment()
  }
}
