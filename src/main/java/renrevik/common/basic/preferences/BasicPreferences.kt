package renrevik.common.basic.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile

private val stores = mutableMapOf<String, DataStore<Preferences>>()

/**
 * The app's one preferences store (trials, membership, settings). It is kept per file, so a new
 * data directory gets its own store while every caller in one directory shares one.
 */
val Context.basicPreferences: DataStore<Preferences>
    get() {
        val file = applicationContext.preferencesDataStoreFile("renrevik_basic")
        return synchronized(stores) {
            stores.getOrPut(file.path) { PreferenceDataStoreFactory.create { file } }
        }
    }
