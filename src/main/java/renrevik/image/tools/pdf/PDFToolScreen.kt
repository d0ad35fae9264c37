/*
 * Lets the user pick a PDF, then shows its pages in a two-column grid to tick and save as images.
 * The screen state holds the opened URI and its name; until a URI is set, only the pick button is
 * shown. The content composable hands its coroutine scope to the page state, loads each page
 * preview lazily inside its grid cell, and closes the state when it leaves composition. Save takes
 * a callback that shows the confetti overlay over the content.
 */
package renrevik.image.tools.pdf

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.image.tools.ImageToolsRoutes
import renrevik.image.tools.pdf.states.PDFToImagesState
import renrevik.image.tools.pdf.states.rememberPDFToImagesState
import renrevik.image.tools.pdf.states.rememberPDFToolState

/**
 * Picks a PDF, then shows its pages to pick and save as images.
 */
@Composable
fun PDFToolScreen(navigateUp: () -> Unit) {
    val state = rememberPDFToolState()
    // A cancelled pick returns null, and nothing is opened.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let(state::open) }
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = { RenrevikTopBar(title = ImageToolsRoutes.PDFTool.name, navigateUp = navigateUp) }) { paddingValues ->
        Box(modifier = Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) {
            // Copied into a local so the null check allows a smart cast.
            val uri = state.uri
            if (uri == null) {
                Button(onClick = { pick.launch("application/pdf") }) { Text(text = "选择 PDF") }
            } else {
                PDFToImagesContent(state.name, rememberPDFToImagesState(uri))
            }
        }
    }
}

@Composable
private fun PDFToImagesContent(name: String, state: PDFToImagesState) {
    // Local to the content, so the overlay is drawn over the grid it belongs to.
    var confetti by remember { mutableStateOf(false) }
    // Assigned on each recomposition, but rememberCoroutineScope returns the same scope each time,
    // and that scope is cancelled when this content leaves composition.
    state.rememberScope = rememberCoroutineScope()
    // Closes the state when this content leaves composition or the state object changes.
    DisposableEffect(state) { onDispose { state.close() } }
    Column(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(text = name, style = MaterialTheme.typography.titleMedium)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Counts the ticked pages against the document's page count.
            Text(text = "已选 ${state.pickedIndexList.size} / ${state.pageCount} 页", modifier = Modifier.weight(1f))
            OutlinedButton(onClick = state::selectAll) { Text(text = "全选") }
            // The callback raises the confetti once the state calls it.
            Button(onClick = { state.save { confetti = true } }) { Text(text = "保存") }
        }
        // Takes the height below the header row, so the header stays in view while the grid
        // scrolls.
        LazyVerticalGrid(columns = GridCells.Fixed(2), modifier = Modifier.weight(1f)) {
            // Each cell asks for its own preview through produceState, keyed on the index. The
            // preview is null until the state returns it, so the box below stays empty meanwhile.
            items(state.pageCount) { index ->
                val preview by produceState<ImageBitmap?>(null, index) { value = state.preview(index) }
                // Read from the state's list, so ticks made through select all show up here too.
                val picked = index in state.pickedIndexList
                // The whole cell is the toggle. The new value is ignored, and pick(index) receives
                // only the index.
                Column(modifier = Modifier.padding(4.dp).toggleable(value = picked, onValueChange = { state.pick(index) })) {
                    // A fixed 3:4 box keeps the cell's size while the preview is still null.
                    Box(modifier = Modifier.fillMaxWidth().aspectRatio(0.75f)) {
                        preview?.let { Image(bitmap = it, contentDescription = null, modifier = Modifier.fillMaxSize()) }
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A null handler lets the cell's toggleable take the tap.
                        Checkbox(checked = picked, onCheckedChange = null)
                        // Page labels count from 1, while the index counts from 0.
                        Text(text = "第 ${index + 1} 页")
                    }
                }
            }
        }
    }
    // Dismissing the dialog writes Dismiss back into the state.
    ProcessDialog(state.processing) { state.processing = ProcessDialogStatus.Dismiss }
    if (confetti) {
        ConfettiBox(modifier = Modifier.fillMaxSize()) { confetti = false }
    }
}
