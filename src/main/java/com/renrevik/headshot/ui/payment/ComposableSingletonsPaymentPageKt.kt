package com.renrevik.headshot.ui.payment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The casts are unchecked because composableLambdaInstance returns a composable lambda, not these
 * function types.
 */
@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsPaymentPageKt {
  /**
   * Each lambda is built once and shared by every call site. The number is its composition key,
   * and false leaves it untracked.
   */
  internal val `lambda$534045262`: Function2<Composer, Int, Unit> = composableLambdaInstance(
      534045262, false, @Composable {
    Icon(imageVector = Icons.Filled.Close, contentDescription = null)
  }) as Function2<Composer, Int, Unit>

  // Plain composable lambdas: composableLambdaInstance would wrap a lambda that is wrapped already,
  // and a cast of that to Function3 fails Kotlin's arity check (it is a Function2 first).
  internal val `lambda$-52878897`: @Composable RowScope.() -> Unit = {
    Text(text = "会员服务协议")
  }

  internal val `lambda$2113736422`: @Composable RowScope.() -> Unit = {
    Text(text = "立即开通")
  }
}
