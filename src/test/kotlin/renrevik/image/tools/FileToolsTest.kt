/*
 * Runs the file tools end to end: images to a GIF and back, PDF pages to images, and files into a
 * zip. Each test reads the saved output back and decodes it with the same kind of library that
 * built the input. Inputs are generated in the test, the GIF with GifEncoder and the PDF with
 * PdfBox, so the expected frame, page and entry contents are known exactly.
 */
package renrevik.image.tools

import android.graphics.Color
import androidx.compose.ui.test.assertAll
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.renrevik.headshot.AppTest
import com.squareup.gifencoder.GifEncoder
import com.squareup.gifencoder.ImageOptions
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import java.io.File
import java.util.zip.ZipInputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import renrevik.image.tools.gif.states.decodeGifFrames

class FileToolsTest : AppTest() {
    /**
     * The input colours in order; results are compared with this list to check both content and
     * order.
     */
    private val colors = listOf(Color.RED, Color.GREEN, Color.BLUE)

    /**
     * scroll is off by default and is only set where the button may lie off screen.
     */
    private fun click(text: String, scroll: Boolean = false) =
        rule.onNodeWithText(text).apply { if (scroll) performScrollTo() }.performClick()

    /**
     * Three images make a GIF of three frames; with the gradient on, and frames drawn at the fixed
     * size, transition frames come between them, fading each opaque image into the next.
     */
    @Test
    fun imagesBecomeGif() {
        open(ImageToolsRoutes.GIFTool)
        click("图片转 GIF")
        // Three 40×40 images of one colour each; hasAlpha = false keeps them opaque.
        pick(*colors.map { color -> imageFile(40, 40, hasAlpha = false) { drawColor(color) } }.toTypedArray())
        click("保存", scroll = true)
        // The first save uses the default settings, giving one frame per image in pick order.
        val plain = saved(1)[0].file.readBytes().decodeGifFrames()
        assertEquals(colors, plain.map { it.getPixel(20, 20) })
        click("渐变过渡", scroll = true)
        // Pixels are later sampled at (100, 100), so the frames here are larger than the 40×40
        // inputs.
        click("使用第一帧尺寸", scroll = true)
        click("保存", scroll = true)
        // Index 1 is the second saved item, the gradient GIF; its MIME type is checked before
        // decoding.
        val gradient = saved(2)[1].also { assertEquals("image/gif", it.values.getAsString("mime_type")) }.file.readBytes().decodeGifFrames()
        val (red, green, blue) = colors
        // The expected in-between colours, written as ARGB longs and turned into Int: two between
        // red and green, then two between green and blue.
        val fades = listOf(0xfffe0100, 0xff7f8000, 0xff00fe01, 0xff007f80).map { it.toInt() }
        // Eleven frames in all: red twice, two fades, green three times, two fades, then blue
        // twice.
        assertEquals(listOf(red, red, fades[0], fades[1], green, green, green, fades[2], fades[3], blue, blue), gradient.map { it.getPixel(100, 100) })
    }

    @Test
    fun gifBecomesImages() {
        val gif = File.createTempFile("picked", ".gif").apply {
            outputStream().use { out ->
                val encoder = GifEncoder(out, 8, 8, 0)
                // Each 8×8 frame is 64 pixels of one colour.
                colors.forEach { encoder.addImage(IntArray(64) { _ -> it }, 8, ImageOptions()) }
                encoder.finishEncoding()
            }
        }
        open(ImageToolsRoutes.GIFTool)
        click("GIF 转图片")
        pick(gif)
        // Decoding is asynchronous, and the frame count text shows once all 3 are read.
        rule.waitUntil(10_000) { "共 3 帧" in texts() }
        click("保存")
        // One image is saved per frame, and each keeps its colour at (4, 4).
        assertEquals(colors, saved(3).map { it.bitmap().getPixel(4, 4) })
    }

    /**
     * "全选" twice clears the picks; pages 1 and 3 of a three-page PDF save as two images of the
     * page size.
     */
    @Test
    fun pdfPagesBecomeImages() {
        val pdf = File.createTempFile("picked", ".pdf")
        PDDocument().use { document ->
            colors.forEach { color ->
                val page = PDPage(PDRectangle(200f, 300f)).also(document::addPage)
                PDPageContentStream(document, page).use {
                    // Color.red, green and blue give 0–255 ints, which this setNonStrokingColor
                    // overload takes.
                    it.setNonStrokingColor(Color.red(color), Color.green(color), Color.blue(color))
                    it.addRect(0f, 0f, 200f, 300f)
                    it.fill()
                }
            }
            document.save(pdf)
        }
        open(ImageToolsRoutes.PDFTool)
        click("选择 PDF")
        pick(pdf)
        click("全选")
        // Every page checkbox is a toggleable node: the first "全选" turns them all on and the
        // second turns them all off.
        rule.onAllNodes(isToggleable()).assertAll(isOn())
        click("全选")
        rule.onAllNodes(isToggleable()).assertAll(isOff())
        // Page 3 is ticked before page 1, yet the expected colours put page 1 first.
        click("第 3 页")
        click("第 1 页")
        click("保存")
        val pages = saved(2).map { it.bitmap() }
        // Each page renders at its 200×300 page size.
        assertEquals(listOf(200 to 300, 200 to 300), pages.map { it.width to it.height })
        assertEquals(listOf(Color.RED, Color.BLUE), pages.map { it.getPixel(100, 150) })
    }

    @Test
    fun filesBecomeZip() {
        // Each temp file's content is its own prefix, so an entry's text identifies it.
        val files = listOf("first", "second").map { text -> File.createTempFile(text, ".txt").apply { writeText(text) } }
        open(ImageToolsRoutes.Zip)
        click("选择文件")
        pick(*files.toTypedArray())
        click("打包保存")
        val zip = saved(1).single()
        assertEquals("application/zip", zip.values.getAsString("mime_type"))
        // Reads entries until nextEntry returns null; readBytes on the zip stream stops at the end
        // of the current entry.
        val entries = ZipInputStream(zip.file.inputStream()).use { generateSequence { it.nextEntry }.map { entry -> entry.name to it.readBytes().decodeToString() }.toList() }
        // Entry names must be the files' names, in pick order, each with its content.
        assertEquals(files.map { it.name to it.readText() }, entries)
    }
}
