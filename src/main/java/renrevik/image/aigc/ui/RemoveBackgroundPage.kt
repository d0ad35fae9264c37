/*
 * Lets the user erase parts of an image with finger strokes, undo and redo those strokes, run an
 * automatic background removal and save the result. RemoveBackgroundPage wraps the editor in a
 * Scaffold with a back button and an exit confirmation dialog. RemoverBackgroundContent draws the
 * image with its erase strokes and sends touch events to RemoveState. All editing data lives in
 * the RemoveState from rememberRemoveState(imageUri). The composables read its fields for drawing
 * and for enabling buttons, and write back the stroke width, the undo/redo index, the dialog
 * status and the download flag.
 */
package renrevik.image.aigc.ui

import android.net.Uri
import android.view.MotionEvent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Redo
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.RenrevikSlider
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.aigc.R
import renrevik.image.aigc.states.RemoveState
import renrevik.image.aigc.states.rememberRemoveState
import renrevik.image.aigc.widget.BrushWidthPreviewCanvas
import renrevik.image.aigc.widget.PartZoomImage
import renrevik.image.basic.extension.withTransparentBackground
import renrevik.image.basic.widget.EditingHandlerBackDialog

@Composable
fun RemoveBackgroundPage(imageUri: Uri, navigateUp: () -> Unit) {
    Scaffold(modifier = Modifier.fillMaxSize()) {
        // Both the on-screen back button and the system back key set this one flag. remember keeps
        // its value across recompositions.
        val openBackDialog = remember { mutableStateOf(false) }
        // Every control below reads and writes this state object, so the image, the strokes and
        // the dialog status stay in step.
        val state = rememberRemoveState(imageUri)
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            RemoverBackgroundContent(
                modifier = Modifier.fillMaxSize(),
                state = state
            )
            IconButton(
                onClick = { openBackDialog.value = true },
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(8.dp)
                    .padding(top = it.calculateTopPadding())
            ) {
                Icon(imageVector = Icons.Default.ArrowBackIosNew, contentDescription = null)
            }
        }
        // System back opens the same confirmation dialog as the on-screen button. Leaving the page
        // happens only through onConfirm.
        BackHandler {
            openBackDialog.value = true
        }
        // The dialog stays on screen while the flag is true. Cancel clears the flag, and confirm
        // leaves the page through navigateUp.
        if (openBackDialog.value) {
            EditingHandlerBackDialog(
                tips = "正在编辑图片，确认退出？",
                onCancel = { openBackDialog.value = false },
                onConfirm = navigateUp
            )
        }
        // Each time downloaded becomes true, one confetti run starts. onConfettiEnd resets the
        // flag, which removes the ConfettiBox.
        if (state.downloaded) {
            ConfettiBox(
                modifier = Modifier.fillMaxSize(),
                onConfettiEnd = { state.downloaded = false }
            )
        }
    }
}

@Composable
private fun RemoverBackgroundContent(modifier: Modifier, state: RemoveState) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) gives this box the height the bottom controls leave free. Each size change is
        // passed to initBoxSize.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .onSizeChanged { state.initBoxSize(it) }
                .withTransparentBackground(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Nothing is drawn or touchable until the bitmap is loaded.
            state.imageBitmap?.let {
                Image(
                    bitmap = it, contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(state.imageDpSize)
                        // alpha below 1 draws into an offscreen layer, so BlendMode.Clear erases only the image
                        .alpha(0.99f)
                        .pointerInteropFilter { event ->
                            when (event.action) {
                                // The filter sits on the Image, so event.x and event.y are in the
                                // image's own pixel space, not the screen's.
                                MotionEvent.ACTION_DOWN -> {
                                    state.segmenterDrawStart(x = event.x, y = event.y)
                                }

                                MotionEvent.ACTION_MOVE -> {
                                    state.segmenterDrawMove(x = event.x, y = event.y)
                                }

                                MotionEvent.ACTION_UP -> {
                                    state.segmenterDrawEnd()
                                }

                                else -> return@pointerInteropFilter false
                            }
                            // Returning true for ACTION_DOWN claims the gesture, so the later move
                            // and up events also reach this filter.
                            return@pointerInteropFilter true
                        }
                        .drawWithContent {
                            drawContent()
                            // The index is read once per frame. Strokes 0 through the index are
                            // erased from the image, and strokes above it stay in the list for
                            // redo. For example, with five strokes and index 2, strokes 0, 1 and 2
                            // are drawn. One undo sets the index to 1, and only 0 and 1 are drawn.
                            // An index of -1 draws no stored stroke. getOrNull skips any index
                            // past the end of the list.
                            val removeLineIndex = state.removeLineIndex
                            if (removeLineIndex >= 0) {
                                for (i in 0..removeLineIndex) {
                                    state.removeLineList.getOrNull(i)?.let { line ->
                                        drawPath(
                                            path = line.path,
                                            color = Color.White,
                                            style = Stroke(
                                                cap = StrokeCap.Round,
                                                join = StrokeJoin.Round,
                                                width = line.strokeWidth,
                                                pathEffect = PathEffect.cornerPathEffect(90f)
                                            ),
                                            blendMode = BlendMode.Clear
                                        )
                                    }
                                }
                            }
                            // The stroke still being drawn is cleared after the stored ones, so
                            // erasing shows while the finger moves. It uses the same round caps,
                            // round joins and 90 px corner rounding as the stored strokes.
                            state.currentRemoveLine?.let { line ->
                                drawPath(
                                    path = line.path,
                                    color = Color.White,
                                    style = Stroke(
                                        cap = StrokeCap.Round,
                                        join = StrokeJoin.Round,
                                        width = line.strokeWidth,
                                        pathEffect = PathEffect.cornerPathEffect(90f)
                                    ),
                                    blendMode = BlendMode.Clear
                                )
                            }
                        },
                )
            }
            // Shows a magnified part of the image in a square covering the top-right half of the
            // box width. The content comes from the same state.
            PartZoomImage(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .fillMaxWidth(0.5f)
                    .aspectRatio(1f),
                state = state
            )
            // A centred square, 40% of the box width, where BrushWidthPreviewCanvas draws from the
            // shared state.
            BrushWidthPreviewCanvas(
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxWidth(0.4f)
                    .aspectRatio(1f),
                state = state
            )
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .navigationBarsPadding()
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Stroke width runs from 10 to 100 px. The first drag step turns the width preview on,
            // and the guard stops the same true value from being written again on later steps.
            // Finishing the drag turns the preview off, so the preview shows only while the slider
            // is moving.
            RenrevikSlider(
                value = state.segmenterStrokeWidth,
                onValueChange = {
                    if (!state.openStrokeWidthPreview){
                        state.openStrokeWidthPreview = true
                    }
                    state.segmenterStrokeWidth = it
                },
                onValueChangeFinished = {
                    state.openStrokeWidthPreview = false
                },
                valueRange = 10f..100f,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Runs the state's automatic background removal. Its progress is shown through
                // state.processing and the ProcessDialog below.
                IconButton(onClick = state::aiRemoveBackground) {
                    Icon(
                        painter = painterResource(R.drawable.ic_ai_remove_background),
                        contentDescription = null
                    )
                }
                Row(
                    modifier = Modifier.background(MaterialTheme.colorScheme.background, CircleShape),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically) {
                    // Undo only lowers the index and does not shorten removeLineList. For example,
                    // index 3 becomes 2, and redo can raise it back to 3. undoEnable decides
                    // whether the button is active.
                    IconButton(
                        onClick = { state.removeLineIndex = state.removeLineIndex - 1 },
                        enabled = state.undoEnable
                    ) {
                        Icon(imageVector = Icons.Default.Undo, contentDescription = null)
                    }
                    // Redo raises the index by one, so one more stored stroke is drawn. redoEnable
                    // gates the button.
                    IconButton(
                        onClick = { state.removeLineIndex = state.removeLineIndex + 1 },
                        enabled = state.redoEnable
                    ) {
                        Icon(imageVector = Icons.Default.Redo, contentDescription = null)
                    }
                }
                // Saving goes through state.download, and saveEnable gates the button. The
                // confetti in RemoveBackgroundPage is driven by the state's downloaded flag.
                IconButton(
                    onClick = state::download,
                    enabled = state.saveEnable
                ) {
                    Icon(imageVector = Icons.Default.Done, contentDescription = null)
                }
            }
        }
    }
    // ProcessDialog sits outside the Column and shows whatever state.processing holds. Dismissing
    // it sets the status to Dismiss.
    ProcessDialog(
        processStatus = state.processing,
        onDismissRequest = { state.processing = ProcessDialogStatus.Dismiss }
    )
}
