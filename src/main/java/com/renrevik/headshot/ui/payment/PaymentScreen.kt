// Interim (issue 3)
package com.renrevik.headshot.ui.payment

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import renrevik.common.basic.widget.RenrevikTopBar

@Composable
fun PaymentScreen(navigateUp: () -> Unit, onPrivacy: () -> Unit) {
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = { RenrevikTopBar(title = "开通会员", navigateUp = navigateUp) }) {
        Box(modifier = Modifier.padding(it))
    }
}
