// Interim (issue 9)
package renrevik.image.tools.gif.states

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import renrevik.common.basic.widget.ProcessDialogStatus

class GIFToImagesState(val gifUri: Uri, val context: Context)

class ImageToGIFState(val context: Context, val imageUris: List<Uri>) {
    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)
    var useFirstFrameSize by mutableStateOf(true)
    var gradient by mutableStateOf(false)
    var repeatCount by mutableStateOf(0)
    var quality by mutableStateOf(10)
    var frames by mutableStateOf(2)
    var stack by mutableStateOf(false)
}
