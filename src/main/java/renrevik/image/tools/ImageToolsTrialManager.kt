package renrevik.image.tools

import android.content.Context
import renrevik.common.basic.route.TrialRecord
import renrevik.common.basic.route.TrialRoute

/**
 * The image tools' free tries, one per route, kept by the shared TrialRecord.
 */
object ImageToolsTrialManager {
    fun hasTrial(route: TrialRoute): Boolean = TrialRecord.hasTrial(route)

    fun trialed(context: Context, route: TrialRoute) {
        TrialRecord.trialed(context, route)
    }
}
