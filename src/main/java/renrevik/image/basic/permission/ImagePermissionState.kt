/*
 * Tracks whether the app may read images and mirrors the user's earlier refusal from preferences
 * into Compose state. Being a RememberObserver, the object starts a coroutine scope that collects
 * preferences when it is remembered, and cancels it when it is forgotten or abandoned. onResult
 * updates granted at once, but the refusal is only written while that scope exists, that is,
 * between onRemembered and onForgotten.
 */
package renrevik.image.basic.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import renrevik.common.basic.preferences.basicPreferences

/**
 * Whether the app may read the user's images, and whether the user has refused that before. The
 * refusal is kept in preferences under ImagePermissionPreferencesKeys.userReject.
 */
class ImagePermissionState(private val context: Context) : RememberObserver {
    private var rememberScope: CoroutineScope? = null

    /**
     * Android 13 (TIRAMISU) and later use READ_MEDIA_IMAGES; earlier versions use
     * READ_EXTERNAL_STORAGE.
     */
    val permission: String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE

    /**
     * Checked once at construction; afterwards only onResult changes it.
     */
    var granted by mutableStateOf(
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    )

    /**
     * Null until preferences have been read.
     */
    var userReject by mutableStateOf<Boolean?>(null)

    override fun onRemembered() {
        // Stops a second onRemembered from starting a second collector.
        if (rememberScope != null) return
        CoroutineScope(SupervisorJob() + Dispatchers.IO).also { rememberScope = it }.launch {
            // Runs on the IO dispatcher; each emission goes through the collector, whose lambda
            // writes userReject.
            context.basicPreferences.data.collect(ImagePermissionStateOnRememberedMapCollector { userReject = it })
        }
    }

    override fun onForgotten() {
        // Ends collection and any pending onResult write.
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    /**
     * Takes the user's answer: a refusal is remembered, a grant clears it.
     */
    fun onResult(isGranted: Boolean) {
        granted = isGranted
        // When no scope exists, granted is still updated but nothing is written to preferences.
        rememberScope?.launch {
            context.basicPreferences.edit { it[ImagePermissionPreferencesKeys.userReject] = !isGranted }
        }
    }
}

@Composable
fun rememberImagePermissionState(): ImagePermissionState {
    val context = LocalContext.current
    // Unkeyed remember keeps the context from the first composition.
    return remember { ImagePermissionState(context) }
}
