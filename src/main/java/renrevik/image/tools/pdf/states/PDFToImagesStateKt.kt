/*
 * Provides a PDFToImagesState for the given uri that survives recomposition.
 */
@file:JvmName("PDFToImagesStateKt")

package renrevik.image.tools.pdf.states

import android.net.Uri

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberPDFToImagesState(
    uri: Uri
): PDFToImagesState {
    val context = LocalContext.current
    // Remember has no keys, so a later, different uri keeps the first state.
    return remember { PDFToImagesState(context = context, uri = uri) }
}
