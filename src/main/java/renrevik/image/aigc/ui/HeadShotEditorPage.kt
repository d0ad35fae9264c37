/*
 * Runs a headshot editing flow from a state object remembered for the given id, showing an image
 * picker until a photo is picked and then the processing content for that photo's bitmap. A local
 * flag opens a confirm-exit dialog, and both the processing screen's back action and the system
 * back handler set it. Confirming the dialog calls navigateUp. The process dialog and confetti
 * overlay read fields of the state and clear those fields through their dismiss callbacks.
 */
package renrevik.image.aigc.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import renrevik.common.basic.widget.BasicAnimateContent
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.aigc.headshot.HeadEditorStatus
import renrevik.image.aigc.headshot.HeadShotProcessingContent
import renrevik.image.aigc.headshot.rememberHeadEditorState
import renrevik.image.basic.ImagePicker
import renrevik.image.basic.widget.EditingHandlerBackDialog

@Composable
fun HeadShotEditorPage(
    defaultRequestPermissions: Boolean,
    id: Int,
    navigateUp: () -> Unit,
) {
    // Held with remember only, so it survives recomposition but is reset to false if the
    // composition is recreated.
    var openBackHandlerDialog by remember { mutableStateOf(false) }
    val state = rememberHeadEditorState(id)

    BasicAnimateContent(
        targetState = state.status,
        modifier = Modifier.fillMaxSize(),
    ) {
        when (it) {
            HeadEditorStatus.PickPhoto -> ImagePicker(
                requestPermissions = defaultRequestPermissions,
                modifier = Modifier.fillMaxSize(),
                openCamera = true,
                navigateUp = navigateUp,
                onPick = remember(state) { state::onPickPhoto },
            )

            is HeadEditorStatus.Processing -> {
                HeadShotProcessingContent(
                    imageBitmap = it.imageBitmap,
                    state = state,
                    onBack = remember { { openBackHandlerDialog = true } },
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }

    // Dismissing the dialog writes Dismiss back into state.processing.
    ProcessDialog(state.processing, remember(state) { { state.processing = ProcessDialogStatus.Dismiss } })

    if (openBackHandlerDialog) {
        EditingHandlerBackDialog(
            tips = "正在编辑证件照，确认退出？",
            onCancel = remember { { openBackHandlerDialog = false } },
            onConfirm = navigateUp,
        )
    }

    // The confetti overlay stays while downloadSuccess is true, and its callback sets the flag to
    // false.
    if (state.downloadSuccess) {
        ConfettiBox(
            modifier = Modifier.fillMaxSize(),
            remember(state) { { state.downloadSuccess = false } },
        )
    }


    BackHandler(
        onBack = remember(
            state,
            navigateUp
        ) {
            {
                // In PickPhoto, back leaves the page at once. During Processing it opens the
                // confirm dialog instead, so leaving mid-edit needs an explicit confirm.
                when (state.status) {
                    HeadEditorStatus.PickPhoto -> navigateUp()
                    is HeadEditorStatus.Processing -> openBackHandlerDialog = true
                }
            }
        }
    )
}
