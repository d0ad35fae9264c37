/*
 * Shows a picked image with a live text watermark and saves a marked copy. The image is decoded
 * once per uri on the IO dispatcher. Any change of text, colour, size or opacity recomputes the
 * preview on the Default dispatcher. Saving hands the same watermark call to the download state,
 * so the saved file matches the preview settings. The preview shows the unmarked image until the
 * first marked bitmap exists, and nothing while loading or after a load failure.
 */
package renrevik.image.tools.watermark

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.common.basic.widget.RenrevikSlider
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.image.basic.colorpicker.ColorPickerRow
import renrevik.image.basic.extension.uriToBitmap
import renrevik.image.tools.ImageDownloadEffects
import renrevik.image.tools.ImageToolsRoutes
import renrevik.image.tools.rememberImageDownloadState

@Composable
fun WatermarkPage(uri: Uri, navigateUp: () -> Unit) {
    val context = LocalContext.current
    // The same download state gets the load error below and the save request, and
    // ImageDownloadEffects at the end of the page is given it too.
    val saver = rememberImageDownloadState()
    var text by remember { mutableStateOf("") }
    var color by remember { mutableStateOf(Color.White) }
    // Text size as a part of the image's shorter side
    var size by remember { mutableFloatStateOf(0.1f) }
    var opacity by remember { mutableFloatStateOf(0.5f) }
    // Keyed on uri, so a new uri decodes again. The value stays null while decoding and after a
    // failure, whose message goes to the download state's processing status.
    val image by produceState<Bitmap?>(null, uri) {
        value = try {
            withContext(Dispatchers.IO) { context.uriToBitmap(uri, null) }
        } catch (e: Exception) {
            saver.processing = ProcessDialogStatus.Message("图片读取失败：${e.message}")
            null
        }
    }
    // A change of any of the five keys restarts this producer and cancels the running one, so a
    // bitmap computed for older settings is not assigned. Opacity goes into the colour's alpha: at
    // 0.5, white text is drawn about half transparent.
    val marked by produceState<Bitmap?>(null, image, text, color, size, opacity) {
        value = image?.let { withContext(Dispatchers.Default) { it.watermark(text, color.copy(alpha = opacity), size) } }
    }
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = { RenrevikTopBar(title = ImageToolsRoutes.Watermark.name, navigateUp = navigateUp) }) { paddingValues ->
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The weight gives the preview all the height the controls below leave free.
            Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                (marked ?: image)?.let { Image(bitmap = it.asImageBitmap(), contentDescription = null, modifier = Modifier.fillMaxSize()) }
            }
            OutlinedTextField(value = text, onValueChange = { text = it }, modifier = Modifier.fillMaxWidth(), label = { Text(text = "水印文字") })
            Text(text = "大小")
            // A fraction of the shorter side: on a 1000x600 image, 0.1 makes 60 px text and 0.5
            // makes 300 px text.
            RenrevikSlider(value = size, onValueChange = { size = it }, valueRange = 0.02f..0.5f)
            Text(text = "不透明度")
            RenrevikSlider(value = opacity, onValueChange = { opacity = it }, valueRange = 0.1f..1f)
            ColorPickerRow(color, { color = it })
            // An empty watermark is nothing to save.
            Button(onClick = { image?.let { saver.download { it.watermark(text, color.copy(alpha = opacity), size) } } }, modifier = Modifier.fillMaxWidth(), enabled = text.isNotBlank()) {
                Text(text = "保存")
            }
        }
    }
    // Placed outside the Scaffold, so it is composed whatever the page shows.
    ImageDownloadEffects(saver)
}

/**
 * A copy of the image with the text drawn once at its centre.
 * @param size text size as a part of the image's shorter side
 */
internal fun Bitmap.watermark(text: String, color: Color, size: Float): Bitmap {
    // Draws on a mutable ARGB_8888 copy, so the loaded bitmap stays unmarked for the next preview
    // and for saving.
    val result = copy(Bitmap.Config.ARGB_8888, true)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color.toArgb()
        // With size 0.1 on a 1000x600 bitmap, min gives 600 and the text is 60 px.
        textSize = size * min(width, height)
        textAlign = Paint.Align.CENTER
    }
    // Align.CENTER centres the text horizontally. Ascent is negative and descent positive, so
    // subtracting their mean lowers the baseline. With ascent -45 and descent 12 the baseline is
    // at height/2 + 16.5, and the glyph box is centred vertically. Text wider than the image is
    // clipped at the edges.
    Canvas(result).drawText(text, width / 2f, height / 2f - (paint.ascent() + paint.descent()) / 2, paint)
    return result
}
