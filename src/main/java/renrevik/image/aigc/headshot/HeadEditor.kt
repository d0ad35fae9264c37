/*
 * Turns a picked photo into an ID photo. HeadEditorState.onPickPhoto loads and shrinks the photo,
 * sends it to AImageService.removeBackground, and fits the transparent cut-out to the preset's
 * pixel size with fitTo. It then moves status from PickPhoto to Processing, which holds the
 * result. HeadShotProcessingContent shows that bitmap over backgroundColor and calls download,
 * which flattens it onto the colour and saves it. processing drives the progress and message
 * dialog for both steps, so a pick has to succeed before there is anything to save.
 */
package renrevik.image.aigc.headshot

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.image.aigc.headshot.utils.HeadShotParameter
import renrevik.image.aigc.headshot.utils.HeadShotParameterUtils
import renrevik.image.aigc.service.AImageService
import renrevik.image.basic.extension.ZoomSize
import renrevik.image.basic.extension.downloadImage
import renrevik.image.basic.extension.imageToByteArray
import renrevik.image.basic.extension.toBitmap
import renrevik.image.basic.extension.uriToBitmap
import renrevik.image.basic.extension.zoomUnification

/**
 * The background colours an ID photo can be put on, with their labels.
 */
val HeadShotBackgroundColors = listOf("白色" to Color.White, "蓝色" to Color(0xFF438EDB), "红色" to Color(0xFFD9001B))

/**
 * The state's own methods only move this forward, from PickPhoto to Processing.
 */
sealed interface HeadEditorStatus {
    data object PickPhoto : HeadEditorStatus

    /**
     * imageBitmap is the cut-out person at the preset's pixel size, transparent around.
     */
    data class Processing(val imageBitmap: ImageBitmap) : HeadEditorStatus
}

/**
 * All work is launched on the caller's scope; from rememberHeadEditorState that scope ends when
 * the composition leaves, which cancels any upload or save still running.
 */
class HeadEditorState(private val context: Context, private val scope: CoroutineScope, id: Int) {
    /**
     * Construction throws for an id that no preset has, because the lookup uses first.
     */
    val parameter: HeadShotParameter = HeadShotParameterUtils.getHeadShotParameterById(id)
    var status by mutableStateOf<HeadEditorStatus>(HeadEditorStatus.PickPhoto)
    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)
    var downloadSuccess by mutableStateOf(false)
    /**
     * Starts as the first listed colour, Color.White.
     */
    var backgroundColor by mutableStateOf(HeadShotBackgroundColors.first().second)

    /**
     * Cuts the person out of the picked photo and fits the cut-out to the preset; a failure leaves
     * the picker showing with a message.
     */
    fun onPickPhoto(uri: Uri) {
        scope.launch {
            processing = ProcessDialogStatus.Processing
            try {
                // The whole chain runs on IO: decode, shrink to ZoomSize.Size1920P, encode, the
                // network call, decode, then fitTo. Any step that throws lands in the catch below.
                val cutOut = withContext(Dispatchers.IO) {
                    context.uriToBitmap(uri, null).zoomUnification(ZoomSize.Size1920P).imageToByteArray()
                        .let { AImageService.removeBackground(it) }.toBitmap().fitTo(parameter.pxSize)
                }
                // Set back on the scope's own dispatcher, after the IO block returns, so the
                // Compose state is written outside the IO thread.
                status = HeadEditorStatus.Processing(cutOut.asImageBitmap())
                processing = ProcessDialogStatus.Dismiss
            } catch (e: Exception) {
                // status is not changed here, so the picker stays on screen and the user can pick
                // again.
                processing = ProcessDialogStatus.Message("证件照制作出现问题，请稍后再试")
            }
        }
    }

    /**
     * Saves the cut-out on the chosen background at the preset's pixel size.
     */
    fun download(imageBitmap: ImageBitmap) {
        // The colour is read before launching, so changing the chip while a save is running does
        // not change the saved photo.
        val color = backgroundColor.toArgb()
        scope.launch {
            processing = ProcessDialogStatus.Processing
            try {
                withContext(Dispatchers.IO) {
                    // The new bitmap has the cut-out's size, which is the preset's pixel size.
                    // drawColor makes it fully opaque first, then the cut-out is blended on top,
                    // so its transparent pixels take the background colour.
                    val photo = Bitmap.createBitmap(imageBitmap.width, imageBitmap.height, Bitmap.Config.ARGB_8888)
                    Canvas(photo).apply {
                        drawColor(color)
                        drawBitmap(imageBitmap.asAndroidBitmap(), 0f, 0f, null)
                    }
                    context.downloadImage(photo)
                }
                processing = ProcessDialogStatus.Dismiss
                // Only set on success; nothing here sets it back to false.
                downloadSuccess = true
            } catch (e: Exception) {
                processing = ProcessDialogStatus.Message("图片保存出现问题，请稍后重试")
            }
        }
    }
}

/**
 * Scales the image to cover size and crops what overflows equally on both sides, so the result
 * has the size's aspect and pixels.
 */
internal fun Bitmap.fitTo(size: IntSize): Bitmap {
    // The larger of the two ratios makes both sides cover the target. For example, 1000x1000 into
    // 295x413 gives ratios 0.295 and 0.413, so it uses 0.413: the image becomes 413x413 and 59 px
    // are cut from each side of the width.
    val scale = max(size.width.toFloat() / width, size.height.toFloat() / height)
    val result = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
    Canvas(result).apply {
        // The origin moves to the target's centre and the source is drawn centred on it, so the
        // scaled image's centre lands on the result's centre. FILTER_BITMAP_FLAG smooths the
        // scaling.
        translate(size.width / 2f, size.height / 2f)
        scale(scale, scale)
        drawBitmap(this@fitTo, -this@fitTo.width / 2f, -this@fitTo.height / 2f, Paint(Paint.FILTER_BITMAP_FLAG))
    }
    return result
}

@Composable
fun rememberHeadEditorState(id: Int): HeadEditorState {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed by id, so a different preset gets a new state and parameter. The context and scope are
    // the ones from the first composition.
    return remember(id) { HeadEditorState(context, scope, id) }
}

/**
 * The cut-out on the chosen background, the colour choices and the save button; the top bar's
 * back goes to onBack.
 */
@Composable
fun HeadShotProcessingContent(
    imageBitmap: ImageBitmap,
    state: HeadEditorState,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Scaffold(modifier = modifier, topBar = { RenrevikTopBar(title = state.parameter.name, navigateUp = onBack) }) {
        Column(
            modifier = Modifier
                .padding(it)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // weight(1f) gives the preview whatever height the chips and the button leave.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                // The preset's aspect ratio is kept, and the colour is drawn behind the image, so
                // it shows through the transparent pixels just as download flattens it.
                Image(
                    bitmap = imageBitmap,
                    contentDescription = state.parameter.name,
                    modifier = Modifier
                        .aspectRatio(imageBitmap.width.toFloat() / imageBitmap.height)
                        .background(state.backgroundColor)
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                HeadShotBackgroundColors.forEach { (name, color) ->
                    FilterChip(
                        selected = state.backgroundColor == color,
                        onClick = { state.backgroundColor = color },
                        label = { Text(text = name) },
                        leadingIcon = { Box(modifier = Modifier.size(16.dp).background(color, CircleShape).border(1.dp, Color.Gray, CircleShape)) }
                    )
                }
            }
            // Saves exactly the bitmap shown, on the colour that is current when tapped.
            Button(modifier = Modifier.fillMaxWidth(), onClick = { state.download(imageBitmap) }) {
                Text(text = "保存")
            }
        }
    }
}
