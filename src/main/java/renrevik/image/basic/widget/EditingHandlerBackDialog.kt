package renrevik.image.basic.widget

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * Asks before leaving an editor whose work would be lost: onConfirm leaves, onCancel stays.
 */
@Composable
fun EditingHandlerBackDialog(tips: String, onCancel: () -> Unit, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onCancel,
        text = { Text(text = tips) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(text = "退出") } },
        dismissButton = { TextButton(onClick = onCancel) { Text(text = "取消") } }
    )
}
