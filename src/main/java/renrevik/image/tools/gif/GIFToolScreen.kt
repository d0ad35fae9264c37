/*
 * Shows one of two GIF tools, chosen by what the user last picked: a non-empty list of images
 * opens the image-to-GIF tool, otherwise a GIF URI opens the GIF-to-images tool, and with neither
 * the two picker buttons are shown. The picker results are written into the shared screen state,
 * and that state decides the branch on each recomposition. Each tool gets its own remembered state
 * built from the picked URIs. Its save runs in a coroutine and receives a callback that raises the
 * confetti overlay drawn over the whole screen.
 */
package renrevik.image.tools.gif

import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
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
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.common.basic.widget.ProcessLoading
import renrevik.common.basic.widget.RenrevikSlider
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.image.tools.ImageToolsRoutes
import renrevik.image.tools.gif.states.GIFToImagesState
import renrevik.image.tools.gif.states.ImageToGIFState
import renrevik.image.tools.gif.states.rememberGIFToImagesState
import renrevik.image.tools.gif.states.rememberImageToGIFState

/**
 * Picks images to make one GIF of, or a GIF to take apart into images, then shows that tool.
 */
@Composable
fun GIFToolScreen(navigateUp: () -> Unit) {
    // Holds the picked URIs that the launchers below write and the branch below reads.
    val state = rememberGIFToolState()
    // A cancelled pick returns an empty list, so the image tool stays hidden unless images were
    // picked.
    val pickImages = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { state.imageUris = it }
    // GetContent returns null on cancel, which clears any GIF picked before.
    val pickGif = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { state.gifUri = it }
    // Kept at screen level so the overlay covers whichever tool raised it; the overlay's own
    // callback resets it.
    var confetti by remember { mutableStateOf(false) }
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = { RenrevikTopBar(title = ImageToolsRoutes.GIFTool.name, navigateUp = navigateUp) }) { paddingValues ->
        Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            // Read into a local so the non-null check in the when allows a smart cast; a state
            // property can't be smart-cast.
            val gifUri = state.gifUri
            when {
                // Checked first, so when both images and a GIF are set, the images win.
                state.imageUris.isNotEmpty() -> ImageToGIFContent(rememberImageToGIFState(state.imageUris)) { confetti = true }
                gifUri != null -> GIFToImagesContent(rememberGIFToImagesState(gifUri)) { confetti = true }
                else -> Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // ImageOnly limits the system photo picker to still images.
                    Button(onClick = { pickImages.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }) {
                        Text(text = "图片转 GIF")
                    }
                    // The MIME filter limits the content picker to GIF files.
                    Button(onClick = { pickGif.launch("image/gif") }) { Text(text = "GIF 转图片") }
                }
            }
        }
    }
    // Composed after the Scaffold, so it draws on top of it; clearing the flag from its callback
    // removes it.
    if (confetti) {
        ConfettiBox(modifier = Modifier.fillMaxSize()) { confetti = false }
    }
}

@Composable
private fun ImageToGIFContent(state: ImageToGIFState, confetti: () -> Unit) {
    // This scope is cancelled when the content leaves composition, which also cancels a save that
    // is still running.
    val scope = rememberCoroutineScope()
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(text = "已选 ${state.imageUris.size} 张图片")
        SwitchItem("使用第一帧尺寸", state.useFirstFrameSize) { state.useFirstFrameSize = it }
        SwitchItem("渐变过渡", state.gradient) { state.gradient = it }
        SwitchItem("堆叠", state.stack) { state.stack = it }
        SliderItem("质量", state.quality, 1..20) { state.quality = it }
        SliderItem("帧率", state.frames, 1..10) { state.frames = it }
        // The label marks 0 as infinite looping.
        SliderItem("循环次数（0 为无限）", state.repeatCount, 0..10) { state.repeatCount = it }
        // save is suspending, so it runs in the scope and gets the confetti callback to call.
        Button(onClick = { scope.launch { state.save(confetti) } }, modifier = Modifier.fillMaxWidth()) { Text(text = "保存") }
    }
    ProcessDialog(state.processing) { state.processing = ProcessDialogStatus.Dismiss }
}

@Composable
private fun GIFToImagesContent(state: GIFToImagesState, confetti: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Keyed on the state object, so load runs once for each state instance and restarts only when
    // a new one arrives.
    LaunchedEffect(state) { state.load() }
    // While frames is null, the loader is shown and the function returns, so the grid, the button
    // and the dialog are not composed yet.
    val frames = state.frames ?: return ProcessLoading()
    Column(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(text = "共 ${frames.size} 帧")
        // The weight lets the grid take the height that is left, which keeps the save button on
        // screen below it.
        LazyVerticalGrid(columns = GridCells.Fixed(3), modifier = Modifier.weight(1f)) {
            // Each frame is shown in a square cell, three to a row.
            items(frames) { frame: Bitmap ->
                Image(bitmap = frame.asImageBitmap(), contentDescription = null, modifier = Modifier.padding(4.dp).aspectRatio(1f))
            }
        }
        Button(onClick = { scope.launch { state.save(confetti) } }, modifier = Modifier.fillMaxWidth()) { Text(text = "保存") }
    }
    ProcessDialog(state.processing) { state.processing = ProcessDialogStatus.Dismiss }
}

@Composable
private fun SwitchItem(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // The whole row is toggleable, so a tap on the label flips the switch too.
    Row(
        modifier = Modifier.fillMaxWidth().toggleable(value = checked, onValueChange = onCheckedChange).padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = label, modifier = Modifier.weight(1f))
        // With a null handler the switch only displays the value, and the row's toggleable takes
        // the tap, so one tap flips it only once.
        Switch(checked = checked, onCheckedChange = null)
    }
}

@Composable
private fun SliderItem(label: String, value: Int, range: IntRange, onValueChange: (Int) -> Unit) {
    // Shows the integer value and not the slider's raw float.
    Text(text = "$label：$value")
    // The float range is built from the IntRange's ends (1..20 becomes 1f..20f), and each drag
    // value is rounded to the nearest integer, so 3.6 is passed on as 4.
    RenrevikSlider(
        value = value.toFloat(),
        onValueChange = { onValueChange(it.roundToInt()) },
        valueRange = range.first.toFloat()..range.last.toFloat()
    )
}
