/*
 * Maps each Preferences snapshot to a Boolean and forwards it downstream.
 */
package renrevik.image.basic.permission

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ImagePermissionStateOnRememberedMapCollector(
    private val collector: FlowCollector<Boolean?>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // An absent key and a false value both yield false, so null is never emitted.
        collector.emit(value[ImagePermissionPreferencesKeys.userReject] == true)
    }

}
