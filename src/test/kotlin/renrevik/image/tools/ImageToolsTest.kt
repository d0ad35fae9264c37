/*
 * Covers the QR code, watermark, noise and format tools by driving each page and checking the
 * saved image. The QR card is decoded back with ZXing. The watermark's changed pixels are located.
 * Successive noise images are compared, and the converted file's header is read. The spinner wait
 * and the pixel-array helper are shared by the tests.
 */
package renrevik.image.tools

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.provider.MediaStore
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.renrevik.headshot.AppTest
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ImageToolsTest : AppTest() {
    /**
     * Waits until no spinner shows: the QR code is made.
     */
    private fun waitForSpinners() =
        rule.waitUntil(10_000) { rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty() }

    /**
     * Pixels go row by row into one array, so index i sits at x = i % width, y = i / width.
     */
    private fun Bitmap.pixels() = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }

    @Test
    fun qrCodeSavesTheCardThatDecodesToTheContent() {
        // The content mixes a URL with Chinese characters, and the decoded text must match it
        // exactly.
        val content = "https://example.com/?q=二维码"
        open(ImageToolsRoutes.QRCode)
        // nothing to save before a code is made
        rule.onNodeWithText("保存").performClick()
        // Saving first raises this dialog, which "确定" dismisses.
        rule.onNodeWithText("请先生成二维码").assertIsDisplayed()
        rule.onNodeWithText("确定").performClick()
        // Tapping the "内容" field opens it before text goes to the node with a set-text action.
        rule.onNodeWithText("内容").performClick()
        rule.onNode(hasSetTextAction()).performTextInput(content)
        rule.onNodeWithText("生成二维码").performClick()
        waitForSpinners()
        rule.onNodeWithText("保存").performClick()
        val bitmap = saved().single().bitmap()
        // ZXing reads the packed ARGB ints as luminance, and it decodes the whole saved card, not
        // just the code.
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, bitmap.pixels())
        assertEquals(content, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
    }

    @Test
    fun watermarkChangesOnlyThePixelsUnderItsText() {
        open(ImageToolsRoutes.Watermark)
        rule.onNodeWithText("从相册选择").performClick()
        // A solid blue image, so every pixel that is not blue was changed by the watermark.
        pick(imageFile(400, 300) { drawColor(Color.BLUE) })
        // an empty text is refused
        rule.onNodeWithText("保存").assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextInput("Sample")
        rule.onNodeWithText("保存").performClick()
        val bitmap = saved().single().bitmap()
        assertEquals(400 to 300, bitmap.width to bitmap.height)
        // Each changed pixel's index turns into (x, y) using the width of 400.
        val changed = bitmap.pixels().withIndex().filter { it.value != Color.BLUE }.map { it.index % 400 to it.index / 400 }
        assertTrue(changed.size > 100)
        // Changed pixels lie within 150 px horizontally and 30 px vertically of the centre (200,
        // 150), so the text is drawn around the middle; more than 100 of them rule out an empty
        // mark.
        assertTrue(changed.all { (x, y) -> abs(x - 200) < 150 && abs(y - 150) < 30 })
    }

    @Test
    fun noiseImagesDifferAndMonochromeIsGrey() {
        open(ImageToolsRoutes.NoiseImage)
        rule.onNodeWithText("保存").performClick()
        saved(1)
        rule.onNodeWithText("重新生成").performClick()
        rule.onNodeWithText("保存").performClick()
        val (first, second) = saved(2).map { it.bitmap() }
        // The default noise image is 512 px wide.
        assertEquals(512, first.width)
        // Regenerating must give a different pixel array.
        assertFalse(first.pixels().contentEquals(second.pixels()))
        // onNode requires exactly one match, so this page has a single toggle, the monochrome
        // switch.
        rule.onNode(isToggleable()).performClick()
        rule.onNodeWithText("保存").performClick()
        val grey = saved(3).last().bitmap().pixels()
        // Monochrome means equal R, G and B in every pixel, while more than 100 distinct values
        // show it is still noise and not one flat grey.
        assertTrue(grey.all { Color.red(it) == Color.green(it) && Color.green(it) == Color.blue(it) })
        assertTrue(grey.distinct().size > 100)
    }

    @Test
    fun formatSavesAPickedPngAsJpeg() {
        open(ImageToolsRoutes.Format)
        rule.onNodeWithText("从相册选择").performClick()
        pick(imageFile(300, 200) { drawColor(Color.RED) })
        // The quality setting starts at 90.
        rule.onNodeWithText("质量：90").assertIsDisplayed()
        rule.onNodeWithText("JPEG").performClick()
        rule.onNodeWithText("转换并保存").performClick()
        val item = saved().single()
        assertEquals("image/jpeg", item.values.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        // inJustDecodeBounds reads only the header, so the type and size come from the file's own
        // bytes, apart from the media store row.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(item.file.path, options)
        assertEquals(listOf("image/jpeg", 300, 200), listOf(options.outMimeType, options.outWidth, options.outHeight))
    }
}
