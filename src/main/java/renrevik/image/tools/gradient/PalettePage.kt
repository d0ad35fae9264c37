/*
 * Edits a list of gradient stops, each an offset and a colour, shows them as a horizontal
 * gradient, and saves them as a 1920x1080 bitmap. The stops live in a snapshot list. The preview
 * and the saved bitmap both sort it by offset, while the editor rows keep the list order, so each
 * row's index matches the list. Adding a stop puts it at offset 0.5 with a colour halfway between
 * the first and last list entries. Deleting is offered only while more than two stops remain.
 */
package renrevik.image.tools.gradient

import android.graphics.Bitmap
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.image.tools.ImageDownloadEffects
import renrevik.image.tools.ImageToolsRoutes
import renrevik.image.tools.rememberImageDownloadState

/**
 * The colour fraction of the way from this one to other.
 */
fun Color.blend(other: Color, fraction: Float): Color = lerp(this, other, fraction)

/**
 * A left-to-right gradient through the stops (offset, colour), drawn at width x height.
 */
private fun gradientBitmap(stops: List<Pair<Float, Color>>, width: Int, height: Int): Bitmap {
    // LinearGradient expects positions in increasing order, so stops at 1, 0 and 0.5 are drawn in
    // the order 0, 0.5, 1. sortedBy is stable, so equal offsets keep their list order.
    val sorted = stops.sortedBy { it.first }
    // The shader runs from x 0 to width along y 0. CLAMP repeats the end colours beyond the first
    // and last offsets, so a first stop at 0.2 paints the left fifth in its colour.
    val paint = Paint().apply {
        shader = LinearGradient(
            0f, 0f, width.toFloat(), 0f,
            sorted.map { it.second.toArgb() }.toIntArray(), sorted.map { it.first }.toFloatArray(), Shader.TileMode.CLAMP
        )
    }
    // drawPaint fills the whole canvas with the shader, so every row of the bitmap is the same.
    return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
        android.graphics.Canvas(this).drawPaint(paint)
    }
}

@Composable
fun PalettePage(navigateUp: () -> Unit) {
    val download = rememberImageDownloadState()
    // Starts with two stops, at offset 0 and offset 1.
    val stops = remember { mutableStateListOf(0f to Color(0xFF2196F3), 1f to Color(0xFFE91E63)) }
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = { RenrevikTopBar(title = ImageToolsRoutes.Gradient.name, navigateUp = navigateUp) }, bottomBar = {
        Row(modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // Blends the first and last entries in list order, not in sorted order. first() and
            // last() always find entries, because deletion stops at two stops.
            Button(onClick = { stops.add(0.5f to stops.first().second.blend(stops.last().second, 0.5f)) }, modifier = Modifier.weight(1f)) {
                Text(text = "添加颜色")
            }
            // The list is copied at the moment of the press, so the bitmap is drawn from the stops
            // as they were then, whenever the download lambda runs.
            Button(onClick = {
                val saving = stops.toList()
                download.download { gradientBitmap(saving, 1920, 1080) }
            }, modifier = Modifier.weight(1f)) {
                Text(text = "保存")
            }
        }
    }) { paddingValues ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(paddingValues),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The preview sorts the stops the same way as gradientBitmap, so it matches the saved
            // image.
            item {
                Box(
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth()
                        .aspectRatio(16f / 9f)
                        .background(Brush.horizontalGradient(*stops.sortedBy { it.first }.toTypedArray()), RoundedCornerShape(16.dp))
                )
            }
            // Each row writes or removes stops[index]. The delete button is enabled only while
            // more than two stops remain.
            itemsIndexed(stops) { index, stop ->
                GradientColorSelector(
                    value = stop,
                    onValueChange = { stops[index] = it },
                    enableDelete = stops.size > 2,
                    onDelete = { stops.removeAt(index) },
                    modifier = Modifier.padding(horizontal = 16.dp)
                )
            }
        }
    }
    // Handles the results reported by the download state that the save button uses.
    ImageDownloadEffects(download)
}
