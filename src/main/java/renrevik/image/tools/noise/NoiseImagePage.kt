/*
 * Generates a square image of random pixels, with a side of 64 to 1024 px set by a slider and a
 * switch between colour and grey. The bitmap is remembered against the rounded side, the colour
 * switch and a generation counter, so changing any of them draws a new one, and a regenerate press
 * only bumps the counter. Save hands the bitmap being shown to the download state, whose effects
 * are composed at the end.
 */
package renrevik.image.tools.noise

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import kotlin.random.Random
import renrevik.common.basic.widget.RenrevikSlider
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.image.tools.ImageDownloadEffects
import renrevik.image.tools.ImageToolsRoutes
import renrevik.image.tools.rememberImageDownloadState

@Composable
fun NoiseImagePage(navigateUp: () -> Unit) {
    val saver = rememberImageDownloadState()
    // The slider's raw float. Only its rounded value is used, so 300.4 makes a 300 x 300 image.
    var size by remember { mutableFloatStateOf(512f) }
    var colorful by remember { mutableStateOf(true) }
    // Each press of the generate button makes a new image of the same settings.
    var generation by remember { mutableIntStateOf(0) }
    val side = size.roundToInt()
    // Regenerated during composition whenever a key changes. A drag makes a new bitmap for each
    // new rounded side, up to 1024 x 1024 = 1,048,576 pixels.
    val noise = remember(side, colorful, generation) { createNoiseBitmap(side, colorful) }
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = { RenrevikTopBar(title = ImageToolsRoutes.NoiseImage.name, navigateUp = navigateUp) }) { paddingValues ->
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // weight with fill = false lets the square shrink to leave room for the controls.
            // FilterQuality.None keeps each pixel sharp when it is scaled up.
            Image(
                bitmap = noise.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.weight(1f, fill = false).aspectRatio(1f).align(Alignment.CenterHorizontally),
                filterQuality = FilterQuality.None
            )
            Text(text = "尺寸：$side x $side")
            RenrevikSlider(value = size, onValueChange = { size = it }, valueRange = 64f..1024f)
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(text = "彩色")
                Switch(checked = colorful, onCheckedChange = { colorful = it })
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // Changing the counter changes a remember key, so a new bitmap is drawn with the
                // same settings.
                Button(onClick = { generation++ }, modifier = Modifier.weight(1f)) { Text(text = "重新生成") }
                // Saves the same bitmap that is on screen.
                Button(onClick = { saver.download { noise } }, modifier = Modifier.weight(1f)) { Text(text = "保存") }
            }
        }
    }
    ImageDownloadEffects(saver)
}

/**
 * A square of random pixels: each channel random when colorful, else one random grey a pixel.
 */
private fun createNoiseBitmap(side: Int, colorful: Boolean): Bitmap {
    // Each pixel draws 24 random bits, from 0 to 0xFFFFFF.
    val pixels = IntArray(side * side) {
        // In grey mode the low byte is copied into R, G and B, so 0x5A becomes 0x5A5A5A. Alpha is
        // then forced to 0xFF; the Long literal needs toInt because 0xFF000000 is beyond Int's
        // positive range.
        val value = Random.nextInt(0x1000000)
        (if (colorful) value else (value and 0xFF) * 0x010101) or 0xFF000000.toInt()
    }
    // Builds the bitmap from the ARGB array, one row per side pixels.
    return Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888)
}
