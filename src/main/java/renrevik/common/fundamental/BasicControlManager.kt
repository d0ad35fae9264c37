package renrevik.common.fundamental

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import renrevik.common.basic.preferences.basicPreferences

/**
 * Switches that change what the app offers, kept as settings in preferences.
 */
object BasicControlManager {
    private val paymentSwitchKey = booleanPreferencesKey("payment_switch")

    /**
     * Whether payment is offered; on unless the setting turns it off.
     */
    fun paymentSwitchFlow(context: Context): Flow<Boolean> =
        context.basicPreferences.data.map { it[paymentSwitchKey] ?: true }
}
