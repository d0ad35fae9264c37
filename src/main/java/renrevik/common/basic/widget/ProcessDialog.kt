package renrevik.common.basic.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * What a page's process dialog shows: nothing, a spinner while work runs, or a message.
 */
sealed interface ProcessDialogStatus {
    data object Dismiss : ProcessDialogStatus
    data object Processing : ProcessDialogStatus
    data class Message(val text: String) : ProcessDialogStatus
}

/**
 * Processing can't be dismissed by the user; a Message closes through onDismissRequest.
 */
@Composable
fun ProcessDialog(processStatus: ProcessDialogStatus, onDismissRequest: () -> Unit) {
    when (processStatus) {
        ProcessDialogStatus.Dismiss -> {}
        ProcessDialogStatus.Processing -> Dialog(
            onDismissRequest = {},
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
        ) {
            Box(
                modifier = Modifier
                    .size(96.dp)
                    .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp)),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }

        is ProcessDialogStatus.Message -> AlertDialog(
            onDismissRequest = onDismissRequest,
            confirmButton = { TextButton(onClick = onDismissRequest) { Text(text = "确定") } },
            text = { Text(text = processStatus.text) }
        )
    }
}

/**
 * A spinner centred over the space it is given.
 */
@Composable
fun ProcessLoading(modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}
