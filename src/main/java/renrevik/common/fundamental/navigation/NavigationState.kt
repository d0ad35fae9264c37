package renrevik.common.fundamental.navigation

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import renrevik.common.basic.route.TrialRecord
import renrevik.common.basic.route.TrialRoute
import renrevik.common.fundamental.BasicRoutes
import renrevik.common.fundamental.ui.payment.state.Membership

/**
 * The app's navigation: plain moves, and moves to paid tools that go through the trial.
 */
class NavigationState(val navController: NavHostController, private val context: Context) {

    fun <T : Any> navigate(route: T) {
        navController.navigate(route)
    }

    fun navigateUp() {
        navController.navigateUp()
    }

    /**
     * A member goes straight to the route. A non-member with the route's free try left uses it
     * up and goes there; anyone else gets the payment page.
     */
    fun navigateWithTrial(route: TrialRoute) {
        if (Membership.isMember(context)) {
            navigate(route)
            return
        }
        TrialRecord.load(context)
        if (route.hasTrial()) {
            route.trialed(context)
            navigate(route)
        } else {
            navigate(BasicRoutes.Payment)
        }
    }
}

@Composable
fun rememberNavigationState(navController: NavHostController = rememberNavController()): NavigationState {
    val context = LocalContext.current.applicationContext
    return remember(navController) { NavigationState(navController, context) }
}
