/*
 * Loads a picked image and lets the user tap it to read the colour of the pixel under the finger.
 * The state holds the decoded bitmap, a flag set once loading has finished, and the colour last
 * picked. The page loads once for each state, then shows the image, a failure message, or a
 * loader. A tap is mapped back through the fitted, centred layout to bitmap coordinates. A picked
 * colour opens a bottom panel with a swatch, its text, a copy button and a close button.
 */
package renrevik.image.tools.pickcolor

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import renrevik.common.basic.widget.ProcessLoading
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.image.basic.extension.uriToBitmap
import renrevik.image.tools.ImageToolsRoutes
import renrevik.image.tools.utils.formattedColor

/**
 * The picked image at its own size and the colour last picked from it; null hides the panel.
 */
class PickColorState(val localContext: Context, val imageUri: Uri) {
    /**
     * Null both while loading and after a failed load; loaded tells the two apart.
     */
    var bitmap by mutableStateOf<Bitmap?>(null)
    /**
     * Set only after the load attempt, so true with a null bitmap means the image could not be
     * read.
     */
    var loaded by mutableStateOf(false)
    /**
     * The last picked colour.
     */
    var color by mutableStateOf<Color?>(null)

    suspend fun load() {
        // Decoding runs on the IO dispatcher. runCatching turns any exception from it into a null
        // bitmap.
        bitmap = withContext(Dispatchers.IO) { runCatching { localContext.uriToBitmap(imageUri, null) }.getOrNull() }
        loaded = true
    }

    /**
     * Picks the pixel under tap, where the image is shown fitted and centred in a box of size;
     * a tap beside the image picks nothing.
     */
    fun pick(tap: Offset, size: IntSize) {
        // Taps before the image has loaded are ignored.
        val image = bitmap ?: return
        // The fit scale is the smaller of the two ratios. For a 1080 x 1920 box and a 2000 x 1000
        // image it is min(0.54, 1.92) = 0.54, so the image shows at 1080 x 540.
        val scale = min(size.width.toFloat() / image.width, size.height.toFloat() / image.height)
        // Subtracts the centring margin, then divides by the scale. With the numbers above, a tap
        // at x 540 gives (540 - 0) / 0.54 = 1000.
        val x = ((tap.x - (size.width - image.width * scale) / 2) / scale).toInt()
        // Here the margin is (1920 - 540) / 2 = 690, so a tap at y 960 gives (960 - 690) / 0.54 =
        // 500. toInt truncates toward zero, so values between -1 and 0 become 0.
        val y = ((tap.y - (size.height - image.height * scale) / 2) / scale).toInt()
        // getPixel returns packed ARGB, which Color(Int) reads as is.
        if (x in 0 until image.width && y in 0 until image.height) color = Color(image.getPixel(x, y))
    }
}

@Composable
fun PickColorPage(uri: Uri, navigateUp: () -> Unit) {
    val state = rememberPickColorState(uri)
    val clipboardManager = LocalClipboardManager.current
    // Loads once for each state object.
    LaunchedEffect(state) { state.load() }
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = { RenrevikTopBar(title = ImageToolsRoutes.PickColor.name, navigateUp = navigateUp) }) { paddingValues ->
        Box(modifier = Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) {
            val image = state.bitmap
            when {
                // The pointer handler is keyed on the bitmap, so it restarts with a new image.
                // size is the Image's own size, which is the box the Fit layout centres the image
                // in, as pick expects.
                image != null -> Image(
                    bitmap = image.asImageBitmap(),
                    contentDescription = "图片",
                    modifier = Modifier.fillMaxSize().pointerInput(image) { detectTapGestures { state.pick(it, size) } },
                    contentScale = ContentScale.Fit
                )
                // Shown only after the load attempt ended with no bitmap.
                state.loaded -> Text(text = "无法读取图片")
                else -> ProcessLoading()
            }
            // The panel exists only while a colour is picked and is drawn over the bottom of the
            // image.
            state.color?.let { color ->
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .padding(16.dp)
                        .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp))
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    Box(modifier = Modifier.size(40.dp).background(color, RoundedCornerShape(8.dp)))
                    Text(text = formattedColor(color), modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold)
                    // Copies the same formatted text the panel shows.
                    IconButton(
                        onClick = { clipboardManager.setText(AnnotatedString(formattedColor(color))) },
                        modifier = Modifier.semantics { contentDescription = "复制" }
                    ) { PickColorPageContentCopyIcon() }
                    // Clearing the colour removes the panel.
                    IconButton(
                        onClick = { state.color = null },
                        modifier = Modifier.semantics { contentDescription = "关闭" }
                    ) { PickColorPageCloseIcon() }
                }
            }
        }
    }
}
