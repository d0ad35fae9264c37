/*
 * Holds fixed Compose content for a payment screen: a close icon with no content description, and
 * two fixed text labels for Row-scoped button slots.
 */
package com.renrevik.headshot.ui.payment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsPaymentPageKt {
  /**
   * Each lambda is built once and shared by every call site.
   */
  internal val closeIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Close, contentDescription = null)
  }

  /**
   * The RowScope receiver lets this lambda be passed where a button's content slot is expected.
   */
  internal val privacyButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "会员服务协议")
  }

  internal val paymentButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "立即开通")
  }
}
