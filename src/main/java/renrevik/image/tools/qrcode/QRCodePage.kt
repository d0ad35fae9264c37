/*
 * Builds a QR code editing screen: a white preview column shows the drawn code inside a bordered
 * frame with a caption below it, and a bottom panel switches between editors for the encoded text,
 * the caption and the frame. Every composable here reads and writes the one QRCodeState from
 * rememberQRCodeState, so an edit in the panel recomposes the preview directly. The panel reports
 * its measured height, which becomes bottom padding on the preview area so the preview is not
 * hidden under the panel. A loading indicator, a process dialog and a confetti effect after saving
 * are driven by flags on that same state.
 */
package renrevik.image.tools.qrcode

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.FilterFrames
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.RenrevikSlider
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.common.basic.widget.ProcessLoading
import renrevik.image.basic.colorpicker.ColorPickerRow

@Composable
fun QRCodePage(navigateUp: () -> Unit) {
    val state = rememberQRCodeState()
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = { RenrevikTopBar(title = "二维码制作", navigateUp = navigateUp) }) { paddingValues ->
        val density = LocalDensity.current
        // Pixel height of the controls panel, written by onHeightChange; it starts at 0, so the
        // preview uses the full height until the panel is first measured.
        val controlsHeightPx = remember { mutableIntStateOf(0) }
        // Converts the pixel height to dp with the density read at composition, recomputing only
        // when the pixel value changes; for example 300 px at density 2.0 gives 150.dp.
        val controlsHeightDp = remember { derivedStateOf { with(density) { controlsHeightPx.intValue.toDp() } } }

        // Only the Scaffold's top inset is applied here; the bottom edge is left to the controls,
        // which add navigationBarsPadding themselves.
        Box(modifier = Modifier.fillMaxSize().padding(top = paddingValues.calculateTopPadding()), contentAlignment = Alignment.TopStart) {
            // The bottom padding equals the panel's height, because the panel is laid over this
            // box at BottomCenter and would otherwise cover the end of the preview.
            Box(modifier = Modifier.fillMaxSize().padding(bottom = controlsHeightDp.value), contentAlignment = Alignment.TopStart) {
                Column(
                    modifier = Modifier.align(Alignment.Center).fillMaxWidth().background(Color.White).verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Modifier order sets the layout: outer spacing, then the border, then three
                    // times the spacing inside it, so with spacingDp of 8.dp the frame sits 8.dp
                    // from the edge and the code sits 24.dp inside the frame line.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(state.spacingDp)
                            .border(state.frameWidth.dp, state.frameColor, RoundedCornerShape(state.cornerRadiusDp))
                            .padding(state.spacingDp * 3), contentAlignment = Alignment.Center
                    ) {
                        // aspectRatio(1f) keeps the canvas square at full width, and every
                        // measured size is passed to state.initialCanvasSize.
                        QRCodeCanvas(state = state, modifier = Modifier.fillMaxWidth().aspectRatio(1f).onSizeChanged { state.initialCanvasSize(it) })
                    }
                    // A blank or whitespace-only descriptor is replaced by placeholder text, so
                    // the caption band still shows with its styling.
                    val displayDescriptor = state.descriptor.ifBlank { "二维码说明" }
                    val descriptorTextStyle = TextStyle(
                        color = state.descriptorColor,
                        fontSize = state.descriptorFontSize.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    // The caption band reuses the frame color and corner radius, so the caption
                    // and the frame match.
                    Text(text = displayDescriptor, modifier = Modifier.fillMaxWidth()
                        .padding(horizontal = state.spacingDp)
                        .background(state.frameColor, RoundedCornerShape(state.cornerRadiusDp)).padding(state.spacingDp), style = descriptorTextStyle)
                    Spacer(Modifier.fillMaxWidth().height(state.spacingDp))
                }

                // Drawn last inside the padded box, so the loading indicator sits over the preview
                // but not over the controls panel.
                if (state.qrCodeProcessing) {
                    ProcessLoading()
                }
            }

            // Placed after the preview box so it is drawn on top; each size change of the panel
            // feeds controlsHeightPx.
            QRCodeControls(state = state, onHeightChange = { height ->
                controlsHeightPx.intValue = height
            }, modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(MaterialTheme.colorScheme.surface))
        }

        // Dismissing the dialog writes Dismiss back into state.processing, which is what closes
        // it.
        ProcessDialog(state.processing) { state.processing = ProcessDialogStatus.Dismiss }
    }

    // Placed outside the Scaffold so the confetti covers the whole screen, top bar included; its
    // callback clears downloadSuccess, so it plays once for each time the flag is set.
    if (state.downloadSuccess) {
        ConfettiBox(modifier = Modifier.fillMaxSize()) {
            state.downloadSuccess = false
        }
    }
}

/**
 * Draws nothing while qrCodePath is null; otherwise it fills the whole canvas white and draws the
 * path in black over it.
 */
@Composable
private fun QRCodeCanvas(state: QRCodeState, modifier: Modifier = Modifier) {
    Canvas(modifier = modifier) {
        state.qrCodePath?.run {
            drawRect(Color.White)
            drawPath(this, Color.Black)
        }
    }
}

/**
 * Stacks an animated editor for the current controlStatus above a fixed row of four buttons and
 * reports the column's measured height through onHeightChange. With Dismiss no editor is shown, so
 * the panel shrinks to the button row and the preview's bottom padding shrinks with it.
 */
@Composable
private fun QRCodeControls(state: QRCodeState, onHeightChange: (Int) -> Unit, modifier: Modifier) {
    Column(modifier = modifier.onSizeChanged { onHeightChange(it.height) }, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        AnimatedContent(targetState = state.controlStatus, Modifier.fillMaxWidth()) { status ->
            when (status) {
                QRCodeControlStatus.Dismiss -> {}
                // Typing changes only contentText; state.content is set only when the submit
                // button is pressed, not on each keystroke.
                QRCodeControlStatus.Content -> ContentControl(
                    text = state.contentText,
                    onValueChange = { state.contentText = it },
                    onSubmit = { state.content = it },
                    modifier = Modifier.fillMaxWidth()
                )

                QRCodeControlStatus.Description -> DescriptorControl(state = state, modifier = Modifier.fillMaxWidth())
                QRCodeControlStatus.Frame -> FrameControl(state = state, modifier = Modifier.fillMaxWidth())
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // The first three buttons choose an editor through changeControlStatus; the save
            // button calls state.download instead.
            ControlItem(
                vector = Icons.Filled.QrCode,
                label = "内容",
                onClick = { state.changeControlStatus(QRCodeControlStatus.Content) }
            )
            ControlItem(
                vector = Icons.Filled.Description,
                label = "描述",
                onClick = { state.changeControlStatus(QRCodeControlStatus.Description) }
            )
            ControlItem(
                vector = Icons.Filled.FilterFrames,
                label = "边框",
                onClick = { state.changeControlStatus(QRCodeControlStatus.Frame) }
            )
            ControlItem(
                vector = Icons.Filled.Download,
                label = "保存",
                onClick = { state.download() }
            )
        }
    }
}

/**
 * The top padding comes before clip and clickable, so that gap lies outside the rounded ripple
 * area, while the inner 16.dp lies inside it and enlarges the touch target around the icon and
 * label.
 */
@Composable
private fun ControlItem(vector: ImageVector, label: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .padding(top = 16.dp)
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(imageVector = vector, contentDescription = label)
        Text(text = label)
    }
}

@Composable
private fun ContentControl(text: String, onValueChange: (String) -> Unit, onSubmit: (String) -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        OutlinedTextField(
            value = text,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            label = { Text(text = "内容") }
        )
        // Disabled only for empty text; a whitespace-only value still enables the button because
        // the check is isNotEmpty.
        Button(
            onClick = { onSubmit(text) },
            enabled = text.isNotEmpty(),
            content = { Text(text = "生成二维码") }
        )
    }
}

/**
 * Caption text, size and color are written straight into the state, so the preview caption follows
 * each change as it is made.
 */
@Composable
private fun DescriptorControl(state: QRCodeState, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        OutlinedTextField(
            value = state.descriptor,
            onValueChange = { state.descriptor = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(text = "描述") }
        )

        // Caption font size ranges from 8 to 48 and is used as sp in the preview's text style.
        RenrevikSlider(
            value = state.descriptorFontSize,
            onValueChange = { state.descriptorFontSize = it },
            valueRange = 8f..48f
        )

        // Each color picked replaces descriptorColor at once.
        ColorPickerRow(state.descriptorColor, {
            state.descriptorColor = it
        })
    }
}

/**
 * Edits the frame's width and color, both written straight into the state.
 */
@Composable
private fun FrameControl(state: QRCodeState, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Frame width ranges from 8 to 48 and is used as dp for the preview border's thickness.
        RenrevikSlider(
            value = state.frameWidth,
            onValueChange = { state.frameWidth = it },
            valueRange = 8f..48f
        )

        // The picked color is used both for the border and for the caption background.
        ColorPickerRow(state.frameColor, {
            state.frameColor = it
        })
    }
}
