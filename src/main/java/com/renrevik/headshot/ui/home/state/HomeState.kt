/*
 * Tracks whether the home screen's report entry is open while this object stays remembered in a
 * composition. onRemembered starts a coroutine scope that collects the payment switch flow, and
 * onForgotten or onAbandoned cancel that scope.
 */
package com.renrevik.headshot.ui.home.state

import android.content.Context
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import renrevik.common.fundamental.BasicControlManager
import renrevik.common.fundamental.BuildConfig
import renrevik.common.fundamental.constants.Market

class HomeState(private val context: Context) : RememberObserver {
    /**
     * This is null whenever no collector is running.
     */
    private var rememberScope: CoroutineScope? = null

    /**
     * This is snapshot state, so readers recompose when the collector writes it. It stays false
     * until the flow first emits.
     */
    var openReport by mutableStateOf(false)

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Returning here keeps a second onRemembered call from starting a duplicate collector.
        if (rememberScope != null) {
            return
        }
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        rememberScope = scope

        scope.launch {
            scope.launch {
                BasicControlManager.paymentSwitchFlow(context).collectLatest {
                    // The report entry opens only on the Huawei market while the payment switch is off
                    openReport = !it && BuildConfig.MARKET == Market.HUAWEI
                }
            }
        }
    }
}
