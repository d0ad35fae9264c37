/*
 * Converts a chosen image to JPEG, PNG or WEBP and saves it into the gallery. The page shows a
 * preview decoded to fit within 1080 by 1080, chips for the format and a quality slider. The save
 * button decodes the full-size image again and hands it to ImageDownloadState, whose dialog and
 * confetti are drawn by ImageDownloadEffects after the scaffold.
 */
package renrevik.image.tools.format

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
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
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import renrevik.common.basic.widget.RenrevikSlider
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.image.basic.extension.uriToBitmap
import renrevik.image.basic.extension.uriToImageBitmapByMaxSize
import renrevik.image.tools.ImageDownloadEffects
import renrevik.image.tools.ImageToolsRoutes
import renrevik.image.tools.R
import renrevik.image.tools.rememberImageDownloadState

/**
 * The formats the image can be converted to, by the name the page shows.
 */
@Suppress("DEPRECATION")
private val imageFormats = listOf(
    "JPEG" to Bitmap.CompressFormat.JPEG,
    "PNG" to Bitmap.CompressFormat.PNG,
    "WEBP" to Bitmap.CompressFormat.WEBP
)

@Composable
fun ImageFormatPage(uri: Uri, navigateUp: () -> Unit) {
    val context = LocalContext.current
    val saver = rememberImageDownloadState()
    // Starts on JPEG at quality 90.
    var format by remember { mutableStateOf(Bitmap.CompressFormat.JPEG) }
    // Kept as a float for the slider and rounded on save: 89.6 saves as 90.
    var quality by remember { mutableFloatStateOf(90f) }
    // Keyed on uri, so a new uri restarts the decode; the value stays null until the decode ends,
    // and stays null if the uri holds no image.
    val preview by produceState<ImageBitmap?>(null, uri) {
        // Fit inside 1080 by 1080: a 4000 by 3000 image scales by min(0.27, 0.36) = 0.27, giving
        // 1080 by 810.
        value = withContext(Dispatchers.IO) { context.uriToImageBitmapByMaxSize(uri, IntSize(1080, 1080)) }
    }
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = { RenrevikTopBar(title = ImageToolsRoutes.Format.name, navigateUp = navigateUp) }) { paddingValues ->
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The box takes the remaining height even while the preview is null, so the controls
            // below keep their place.
            Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                preview?.let { Image(bitmap = it, contentDescription = null, modifier = Modifier.fillMaxSize()) }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A chip is selected by comparing its CompressFormat with format.
                imageFormats.forEach { (name, value) ->
                    FilterChip(selected = format == value, onClick = { format = value }, label = { Text(text = name) })
                }
            }
            // PNG is lossless, so its encoder ignores the quality.
            Text(text = "${stringResource(R.string.quality)}：${quality.roundToInt()}")
            // The 0..100 range matches the quality range Bitmap.compress takes.
            RenrevikSlider(value = quality, onValueChange = { quality = it }, valueRange = 0f..100f)
            // A null size decodes at full resolution rather than reusing the preview;
            // ImageDownloadState runs this lambda on Dispatchers.Default, and each tap starts a
            // new save.
            Button(onClick = {
                saver.download(format, quality.roundToInt()) { context.uriToBitmap(uri, null) }
            }, modifier = Modifier.fillMaxWidth()) {
                Text(text = "转换并保存")
            }
        }
    }
    // Placed after the Scaffold so the dialog and the confetti are drawn over the whole page.
    ImageDownloadEffects(saver)
}
