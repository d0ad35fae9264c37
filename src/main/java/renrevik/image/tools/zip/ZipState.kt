/*
 * Holds the files picked for the ZIP tool and the progress dialog's status as Compose state, and
 * writes them into one .zip saved to Downloads. rememberZipState keeps a single ZipState per
 * composition. save shows the processing dialog, then streams each uri in list order as one entry
 * of a zip. The zip is written straight into a new MediaStore file. On success it closes the
 * dialog and calls confetti; on failure it shows the error message instead.
 */
package renrevik.image.tools.zip

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.saveToMediaStore
import renrevik.image.tools.pdf.states.queryNameByUri

@Composable
fun rememberZipState(): ZipState {
    val context = LocalContext.current
    // remember has no keys, so the ZipState built with the first context stays for the life of the
    // composition.
    return remember { ZipState(context) }
}

/**
 * The files picked in the ZIP tool; save packs them into one .zip in Downloads.
 */
class ZipState(val context: Context) {
    /**
     * The list order becomes the entry order in the archive, and ZipOutputStream rejects a second
     * entry with the same name, so two picks with equal names make save fail.
     */
    var uris by mutableStateOf<List<Uri>>(emptyList())
    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)

    /**
     * The file's name as its provider tells it, else the last segment of its uri.
     */
    fun nameOf(uri: Uri): String = context.queryNameByUri(uri).ifEmpty { uri.lastPathSegment.orEmpty() }

    /**
     * Any exception from the provider, the zip stream or MediaStore ends in onFailure rather than
     * escaping.
     */
    suspend fun save(confetti: () -> Unit) {
        processing = ProcessDialogStatus.Processing
        runCatching {
            context.saveToMediaStore(
                "ZIP_${System.currentTimeMillis()}.zip", "application/zip",
                MediaStore.Downloads.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_DOWNLOADS
            ) { out ->
                ZipOutputStream(out).use { zip ->
                    uris.forEach { uri ->
                        zip.putNextEntry(ZipEntry(nameOf(uri)))
                        // When openInputStream returns null, the entry is still written, but
                        // empty.
                        context.contentResolver.openInputStream(uri)?.use { it.copyTo(zip) }
                        // Each entry must be closed before putNextEntry opens the next one.
                        zip.closeEntry()
                    }
                }
            }
        }.onSuccess {
            // The dialog is dismissed before confetti runs.
            processing = ProcessDialogStatus.Dismiss
            confetti()
        }.onFailure { processing = ProcessDialogStatus.Message("保存失败：${it.message}") }
    }
}
