package renrevik.image.basic.permission

import androidx.datastore.preferences.core.booleanPreferencesKey

object ImagePermissionPreferencesKeys {
    /**
     * Set once the user has refused the permission to read images.
     */
    val userReject = booleanPreferencesKey("image_permission_user_reject")
}
