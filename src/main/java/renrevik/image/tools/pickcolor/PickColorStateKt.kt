/*
 * Creates a PickColorState from the current context and image uri once, and keeps it across
 * recompositions of the caller.
 */
@file:JvmName("PickColorStateKt")

package renrevik.image.tools.pickcolor

import android.net.Uri

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberPickColorState(
    imageUri: Uri
): PickColorState {
    val context = LocalContext.current
    return remember {
        PickColorState(localContext = context, imageUri = imageUri)
    }
}
