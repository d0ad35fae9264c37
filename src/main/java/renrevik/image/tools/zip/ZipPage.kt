/*
 * Lets the user pick any number of files of any type, lists their names and packs them through the
 * zip state. All page data lives in that state: the picked uris, a name lookup, the processing
 * status shown in a dialog, and the save call. Saving runs in a coroutine of the composition. A
 * callback from save turns on a confetti overlay, which clears itself when it ends.
 */
package renrevik.image.tools.zip

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.image.tools.ImageToolsRoutes

/**
 * Picks files and packs them into one .zip.
 */
@Composable
fun ZipPage(navigateUp: () -> Unit) {
    val state = rememberZipState()
    val scope = rememberCoroutineScope()
    var confetti by remember { mutableStateOf(false) }
    // Each result replaces the previous list. A cancelled picker returns an empty list, which
    // clears the selection and disables the save button.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { state.uris = it }
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = { RenrevikTopBar(title = ImageToolsRoutes.Zip.name, navigateUp = navigateUp) }) { paddingValues ->
        Column(modifier = Modifier.fillMaxSize().padding(paddingValues).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The MIME pattern admits every type, not only images.
                OutlinedButton(onClick = { pick.launch("*/*") }) { Text(text = "选择文件") }
                // The coroutine belongs to the composition's scope, so leaving the page cancels a
                // running save.
                Button(onClick = { scope.launch { state.save { confetti = true } } }, enabled = state.uris.isNotEmpty()) {
                    Text(text = "打包保存")
                }
            }
            LazyColumn(modifier = Modifier.weight(1f)) {
                // Remembered per uri, so each name is looked up once and not on every
                // recomposition.
                items(state.uris) { uri -> Text(text = remember(uri) { state.nameOf(uri) }, modifier = Modifier.padding(vertical = 4.dp)) }
            }
        }
    }
    // Dismissing the dialog resets the status, so the dialog closes until the state sets it again.
    ProcessDialog(state.processing) { state.processing = ProcessDialogStatus.Dismiss }
    // Shown over the whole page until the box reports that it has finished.
    if (confetti) {
        ConfettiBox(modifier = Modifier.fillMaxSize()) { confetti = false }
    }
}
