package com.renrevik.headshot

import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.renrevik.headshot.ui.headshot.HeadShotParameterPage
import com.renrevik.headshot.ui.headshot.HeadShotParameterRoute
import kotlinx.serialization.Serializable
import renrevik.common.fundamental.BasicRoutes
import renrevik.common.fundamental.PrivacyType
import renrevik.common.fundamental.navigation.NavigationState
import renrevik.common.fundamental.navigation.rememberNavigationState
import renrevik.common.fundamental.ui.mine.MinePage
import renrevik.common.fundamental.ui.privacy.PrivacyPage
import renrevik.image.aigc.ImageAigcRoutes
import renrevik.image.aigc.imageAigcGraph
import renrevik.image.tools.imageToolsGraph

@Serializable
internal data object HomeRoute

/**
 * Every page of the app, starting at home. Paid tools are opened through
 * NavigationState.navigateWithTrial.
 */
@Composable
fun NavGraph(navigationState: NavigationState = rememberNavigationState()) {
    NavHost(navController = navigationState.navController, startDestination = HomeRoute) {
        composable<HomeRoute> {
            ComposableSingletonsNavGraph.lambdaHome(navigationState)
        }
        composable<BasicRoutes.Payment> {
            ComposableSingletonsNavGraph.lambdaPayment(navigationState)
        }
        composable<BasicRoutes.Mine> {
            MinePage(
                navigateUp = navigationState::navigateUp,
                navigateToPayment = { navigationState.navigate(BasicRoutes.Payment) },
                navigateToPrivacy = { navigationState.navigate(BasicRoutes.Privacy(PrivacyType.VIP)) },
            )
        }
        composable<BasicRoutes.Privacy> {
            PrivacyPage(type = it.toRoute<BasicRoutes.Privacy>().type, navigateUp = navigationState::navigateUp)
        }
        composable<HeadShotParameterRoute> {
            HeadShotParameterPage(
                id = it.toRoute<HeadShotParameterRoute>().id,
                navigateUp = navigationState::navigateUp,
                navigateWithTrial = navigationState::navigateWithTrial,
            )
        }
        imageToolsGraph(navigateUp = navigationState::navigateUp)
        imageAigcGraph(
            navigateUp = navigationState::navigateUp,
            navigateToEditor = { navigationState.navigateWithTrial(ImageAigcRoutes.HeadShotEditor(it)) },
        )
    }
}
