// Interim (issue 6): the editor shows the picker, then the picked image until the editor lands.
package renrevik.image.aigc.headshot

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.uriToImageBitmapByMaxSize

sealed interface HeadEditorStatus {
    data object PickPhoto : HeadEditorStatus
    data class Processing(val imageBitmap: ImageBitmap) : HeadEditorStatus
}

class HeadEditorState(private val context: android.content.Context, val id: Int) {
    var status by mutableStateOf<HeadEditorStatus>(HeadEditorStatus.PickPhoto)
    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)
    var downloadSuccess by mutableStateOf(false)

    fun onPickPhoto(uri: Uri) {
        context.uriToImageBitmapByMaxSize(uri, IntSize(1080, 1080))?.let { status = HeadEditorStatus.Processing(it) }
    }
}

@Composable
fun rememberHeadEditorState(id: Int): HeadEditorState {
    val context = LocalContext.current
    return remember(id) { HeadEditorState(context, id) }
}

@Composable
fun HeadShotProcessingContent(
    imageBitmap: ImageBitmap,
    state: HeadEditorState,
    andBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Image(bitmap = imageBitmap, contentDescription = null, modifier = modifier)
}
