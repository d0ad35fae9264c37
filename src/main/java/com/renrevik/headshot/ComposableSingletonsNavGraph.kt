/*
 * Each lambda takes a NavigationState and maps a screen's callbacks onto its calls: home goes to
 * the mine page, to the parameter route built from the picked id, or to navigateWithTrial with a
 * route home supplies; payment goes back up or opens the privacy page.
 */
package com.renrevik.headshot

import androidx.compose.runtime.Composable
import com.renrevik.headshot.ui.headshot.HeadShotParameterRoute
import com.renrevik.headshot.ui.home.HomeScreen
import com.renrevik.headshot.ui.payment.PaymentScreen
import renrevik.common.fundamental.BasicRoutes
import renrevik.common.fundamental.PrivacyType
import renrevik.common.fundamental.navigation.NavigationState

internal object ComposableSingletonsNavGraph {
    @JvmField
    val lambdaHome: @Composable (NavigationState) -> Unit = { navigateState: NavigationState ->
        HomeScreen(navigateToMine = {
            navigateState.navigate(BasicRoutes.Mine)
        }, navigateToHeadShotParameter = { id ->
            navigateState.navigate(HeadShotParameterRoute(id))
        }, navigateWithTrial = { route ->
            navigateState.navigateWithTrial(route)
        })
    }

    @JvmField
    val lambdaPayment: @Composable (NavigationState) -> Unit = { navigateState: NavigationState ->
        PaymentScreen(navigateState::navigateUp) {
            // The trailing lambda is PaymentScreen's second callback, which opens the privacy page
            // with the VIP type.
            navigateState.navigate(BasicRoutes.Privacy(PrivacyType.VIP))
        }
    }
}
