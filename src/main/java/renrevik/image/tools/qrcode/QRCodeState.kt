// Interim (issue 8)
package renrevik.image.tools.qrcode

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.ProcessDialogStatus

enum class QRCodeControlStatus { Dismiss, Content, Description, Frame }

class QRCodeState {
    var content by mutableStateOf("")
    var contentText by mutableStateOf("")
    var descriptor by mutableStateOf("")
    var descriptorColor by mutableStateOf(Color.Black)
    var descriptorFontSize by mutableFloatStateOf(16f)
    var frameWidth by mutableFloatStateOf(8f)
    var frameColor by mutableStateOf(Color.White)
    val spacingDp = 8.dp
    val cornerRadiusDp = 8.dp
    var controlStatus by mutableStateOf(QRCodeControlStatus.Dismiss)
    var qrCodePath by mutableStateOf<Path?>(null)
    var qrCodeProcessing by mutableStateOf(false)
    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)
    var downloadSuccess by mutableStateOf(false)

    fun changeControlStatus(status: QRCodeControlStatus) {
        controlStatus = status
    }

    fun initialCanvasSize(size: IntSize) {}

    fun download() {}
}

@Composable
fun rememberQRCodeState(): QRCodeState = remember { QRCodeState() }
