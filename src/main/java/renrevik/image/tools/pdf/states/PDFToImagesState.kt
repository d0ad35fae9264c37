package renrevik.image.tools.pdf.states

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.downloadImage

class PDFToImagesState(
    private val context: Context,
    private val uri: Uri
) : PDFPreviewState(
    context = context, uri = uri
) {
    /**
     * Process dialog status
     */
    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)

    /**
     * Select all pdf's pages, or clear the selection when all pages are already picked
     */
    fun selectAll() {
        // pick never adds a duplicate index, so a size equal to pageCount means every page is
        // picked and a second press clears them.
        if (pickedIndexList.size == pageCount) {
            pickedIndexList.clear()
        } else {
            // Clearing first keeps already picked indexes from being added twice.
            pickedIndexList.clear()
            pickedIndexList.addAll(0 until pageCount)
        }
    }

    /**
     * Select or deselect pdf's page
     * @param pageIndex index of the page to be selected or deselected
     */
    fun pick(pageIndex: Int) {
        with(pickedIndexList) {
            if (contains(pageIndex)) remove(pageIndex)
            else add(pageIndex)
        }
    }

    /**
     * Picked page's indexes
     */
    val pickedIndexList = mutableStateListOf<Int>()

    /**
     * Save file
     * @param confetti entrance animation display or hidden
     */
    fun save(
        confetti: () -> Unit
    ) {
        // When rememberScope is null nothing runs, so neither the dialog nor confetti changes.
        rememberScope?.launch {

            // The picks are copied once; an empty list becomes null and is dropped, ending the run
            // silently. Picks such as [3, 0, 2] are sorted to [0, 2, 3].
            flow {
                // Nothing to save when no page is picked
                emit(pickedIndexList.toList().takeIf { it.isNotEmpty() })
            }.filterNotNull().map { indexes ->
                indexes.sorted()
            }.map { indexes ->
                processing = ProcessDialogStatus.Processing
                indexes.forEach { context.downloadImage(withContext(Dispatchers.IO) { renderPage(it) }) }
            }.catch {
                // On failure the dialog is dismissed but confetti is not shown.
                processing = ProcessDialogStatus.Dismiss
            }.collectLatest {
                processing = ProcessDialogStatus.Dismiss
                confetti()
            }

        }
    }
}
