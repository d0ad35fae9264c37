package renrevik.common.fundamental.ui.payment.state

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import renrevik.common.basic.preferences.basicPreferences

/**
 * Whether the user has paid for membership, kept in preferences. Only a completed payment sets it.
 */
object Membership {
    private val memberKey = booleanPreferencesKey("vip_member")

    fun isMember(context: Context): Boolean =
        runBlocking { context.basicPreferences.data.first()[memberKey] == true }

    internal suspend fun join(context: Context) {
        context.basicPreferences.edit { it[memberKey] = true }
    }
}
