/*
 * Tracks the PDF open in the tool. rememberPDFToolState keeps one PDFToolState across
 * recompositions, and open stores the picked uri, then looks up its display name through the
 * content resolver with queryNameByUri.
 */
@file:JvmName("PDFToolStateKt")

package renrevik.image.tools.pdf.states

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberPDFToolState(): PDFToolState {
    val context = LocalContext.current
    return remember { PDFToolState(context = context) }
}

fun Context.queryNameByUri(uri: Uri): String {
    val displayPdfName = contentResolver.query(uri, null, null, null, null)?.use { cursor ->
        if (!cursor.moveToFirst()) return@use null
        val indexOfName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        cursor.getString(indexOfName)
    }
    // A null cursor, an empty cursor or a null name all fall back to an empty string.
    return displayPdfName ?: ""
}

/**
 * The PDF picked in the tool, and its name.
 */
class PDFToolState(val context: Context) {
    var uri by mutableStateOf<Uri?>(null)
        private set
    var name by mutableStateOf("")
        private set

    /**
     * Both fields are Compose state, so readers recompose when open runs.
     */
    fun open(uri: Uri) {
        this.uri = uri
        name = context.queryNameByUri(uri)
    }
}
