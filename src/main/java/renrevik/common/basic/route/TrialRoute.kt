package renrevik.common.basic.route

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import renrevik.common.basic.preferences.basicPreferences

/**
 * A route that a non-member may open once for free.
 */
interface TrialRoute {
    /**
     * The tool's name as users see it.
     */
    val name: String

    /**
     * The preferences key under which the free try is recorded; unique per route.
     */
    val preferencesKeyName: String

    /**
     * Whether the free try is still unused, as last read by [TrialRecord.load].
     */
    fun hasTrial(): Boolean = TrialRecord.hasTrial(this)

    /**
     * Records the free try as used.
     */
    fun trialed(context: Context) {
        TrialRecord.trialed(context, this)
    }
}

/**
 * The used tries, kept in preferences so they hold after a restart.
 */
object TrialRecord {
    @Volatile
    private var used: Set<String> = emptySet()

    /**
     * Reads the used tries again; called before each check.
     */
    fun load(context: Context) {
        used = runBlocking { context.basicPreferences.data.first() }.asMap()
            .filterValues { it == true }.keys.map { it.name }.toSet()
    }

    fun hasTrial(route: TrialRoute): Boolean = route.preferencesKeyName !in used

    fun trialed(context: Context, route: TrialRoute) {
        used = used + route.preferencesKeyName
        runBlocking {
            context.basicPreferences.edit { it[booleanPreferencesKey(route.preferencesKeyName)] = true }
        }
    }
}
