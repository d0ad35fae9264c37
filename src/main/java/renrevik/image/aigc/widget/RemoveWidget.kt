/*
 * Two Compose overlays that show the eraser settings held in a RemoveState, and only read that
 * state. PartZoomImage is a circular magnifier. It draws the image bitmap at twice its size,
 * centred on removePreviewOffset. It then erases the committed lines up to removeLineIndex, plus
 * the line in progress, with a Clear blend. BrushWidthPreviewCanvas clears a zigzag stroke, as
 * wide as segmenterStrokeWidth, out of a dark panel. Each overlay fades in and out with its own
 * boolean flag in the state.
 */
package renrevik.image.aigc.widget

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.dp
import renrevik.image.aigc.states.RemoveState
import renrevik.image.basic.extension.withTransparentBackground

/**
 * 橡皮擦的局部放大镜工具
 */
@Composable
fun PartZoomImage(
    modifier: Modifier,
    state: RemoveState
) {
    // The magnifier is composed only while removeOpenScalePreview is true, and it fades in and out
    // as that flag changes.
    AnimatedVisibility(
        visible = state.removeOpenScalePreview,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .border(
                    width = 1.dp,
                    color = Color.White,
                    shape = CircleShape
                )
                .clip(
                    shape = CircleShape
                )
                .withTransparentBackground(),
            contentAlignment = Alignment.TopStart
        ) {
            // originalScale is the number of bitmap pixels per unit of imageSize. For example, a
            // bitmap 2000 pixels wide with an imageSize width of 500 gives 4. With no bitmap it
            // falls back to 1.
            val originalScale by remember {
                derivedStateOf {
                    val imageBitmap = state.imageBitmap
                    if (imageBitmap != null) {
                        imageBitmap.width.toFloat() / state.imageSize.width
                    } else {
                        1f
                    }
                }
            }
            // An alpha just below 1 makes the canvas draw into its own layer. Because of that, the
            // Clear blend of the strokes erases only this canvas's pixels and not what lies behind
            // it.
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .alpha(0.99f)
            ) {
                // Everything below is doubled about the canvas centre, so the view shows the image
                // at twice the size of the mapping computed next.
                scale(scaleX = 2f, scaleY = 2f, pivot = center) {
                    // removePreviewOffset is in imageSize units, so it is multiplied by
                    // originalScale to become bitmap pixels. The translate then puts that pixel at
                    // the canvas centre. For example, an offset (100, 50) with scale 4 puts bitmap
                    // pixel (400, 200) at the centre.
                    val dstOffset = this.size.center - (state.removePreviewOffset * originalScale)
                    state.imageBitmap?.let { imageBitmap ->
                        translate(dstOffset.x, dstOffset.y) {
                            drawImage(imageBitmap)
                        }
                    }
                    // Lines are drawn only while a stroke is in progress. Without
                    // currentRemoveLine, only the image is shown.
                    state.currentRemoveLine?.let { currentLine ->
                        val lineOffset = this.size.center - state.removePreviewOffset
                        // Translating by centre minus offset and then scaling by originalScale
                        // about the centre sends a line point p to centre + originalScale * (p -
                        // offset). This is the same place the bitmap pixel under p was drawn, so
                        // strokes in imageSize units line up with the image.
                        scale(
                            scaleX = originalScale,
                            scaleY = originalScale,
                            pivot = center
                        ) {
                            translate(lineOffset.x, lineOffset.y) {
                                if (state.removeLineIndex > -1) {
                                    repeat(state.removeLineIndex + 1) {
                                        // getOrNull skips any index beyond the end of
                                        // removeLineList instead of throwing.
                                        state.removeLineList.getOrNull(it)?.let { line ->
                                            drawPath(
                                                path = line.path,
                                                color = Color.White,
                                                style = Stroke(
                                                    width = line.strokeWidth,
                                                    cap = StrokeCap.Round,
                                                    join = StrokeJoin.Round,
                                                    pathEffect = PathEffect.cornerPathEffect(90f)
                                                ),
                                                blendMode = BlendMode.Clear
                                            )
                                        }
                                    }
                                }
                                // The stroke in progress is cleared last, with the same style as
                                // the committed lines, so it shows along with them.
                                drawPath(
                                    path = currentLine.path,
                                    color = Color.White,
                                    style = Stroke(
                                        width = currentLine.strokeWidth,
                                        cap = StrokeCap.Round,
                                        join = StrokeJoin.Round,
                                        pathEffect = PathEffect.cornerPathEffect(90f)
                                    ),
                                    blendMode = BlendMode.Clear
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * 橡皮擦的画笔宽度预览画布
 */
@Composable
fun BrushWidthPreviewCanvas(
    modifier: Modifier,
    state: RemoveState
) {
    // The preview exists only while openStrokeWidthPreview is true.
    AnimatedVisibility(
        visible = state.openStrokeWidthPreview,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // The path is created when this content is composed and is then extended from inside the
        // draw block below.
        val path = Path()
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(
                    shape = RoundedCornerShape(16.dp)
                )
                .withTransparentBackground(),
            contentAlignment = Alignment.TopStart
        ) {
            // Padding is applied after the background. The dark fill covers the whole box, while
            // the drawing size shrinks by 24dp on each side, so the zigzag's corners stay inside
            // the panel.
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .alpha(0.99f)
                    .background(Color(0xFF222222))
                    .padding(24.dp)
            ) {
                val width = size.width
                val height = size.height
                // The path zigzags from top-left to the right edge at one third of the height,
                // back to the left edge at two thirds, and ends at bottom-right. This way the
                // stroke crosses the panel three times.
                path.moveTo(0f, 0f)
                path.lineTo(width, height / 3f)
                path.lineTo(0f, height / 3f * 2f)
                path.lineTo(width, height)
                // The stroke uses the current segmenterStrokeWidth in pixels, previewing the brush
                // size.
                drawPath(
                    path = path,
                    color = Color.White,
                    style = Stroke(
                        width = state.segmenterStrokeWidth,
                        cap = StrokeCap.Round,
                        join = StrokeJoin.Round,
                        pathEffect = PathEffect.cornerPathEffect(1f)
                    ),
                    blendMode = BlendMode.Clear
                )
            }
        }
    }
}
