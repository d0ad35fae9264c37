package com.renrevik.headshot.ui.payment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.common.fundamental.ui.payment.state.rememberPaymentState

private val benefits = listOf("全部 AI 工具不限次数使用", "证件照制作与保存不限次数", "全部图片工具不限次数使用")

/**
 * The membership offer: what it gives, "立即开通" runs PaymentState.payment(), "会员服务协议" calls
 * onPrivacy and the close icon navigates up.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PaymentScreen(navigateUp: () -> Unit, onPrivacy: () -> Unit) {
    val state = rememberPaymentState()
    val payment = remember(state) { PaymentPaymentReference(state) }
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = {
        CenterAlignedTopAppBar(title = { Text(text = "开通会员") }, navigationIcon = {
            IconButton(
                onClick = navigateUp,
                modifier = Modifier.semantics { contentDescription = "关闭" },
                content = ComposableSingletonsPaymentPageKt.closeIcon
            )
        })
    }) {
        Column(
            modifier = Modifier.padding(it).fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(text = "会员权益", style = MaterialTheme.typography.titleLarge)
            benefits.forEach { benefit -> Text(text = "· $benefit") }
            Spacer(modifier = Modifier.weight(1f))
            Button(
                onClick = { payment() },
                modifier = Modifier.fillMaxWidth(),
                content = ComposableSingletonsPaymentPageKt.paymentButtonContent
            )
            TextButton(
                onClick = onPrivacy,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                content = ComposableSingletonsPaymentPageKt.privacyButtonContent
            )
        }
    }
    ProcessDialog(processStatus = state.processStatus) { state.processStatus = ProcessDialogStatus.Dismiss }
}
