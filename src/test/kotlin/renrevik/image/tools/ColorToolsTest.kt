/*
 * Exercises the colour pages. Tapping a picked image reports that pixel's hex and copies it. The
 * harmony and shading tabs list colours derived from the selection. Mixing names the result, and
 * the gradient page saves a bitmap whose ends are its two stops. Assertions compare visible texts
 * or saved pixels, so the expected hex strings are exact values the pages must print.
 */
package renrevik.image.tools

import android.content.ClipboardManager
import android.graphics.Color
import android.graphics.Paint
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.percentOffset
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import com.renrevik.headshot.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ColorToolsTest : AppTest() {
    @Test
    fun pickColorGivesTheTappedPixel() {
        open(ImageToolsRoutes.PickColor)
        rule.onNodeWithText("从相册选择").performClick()
        // Left half red and right half blue, so taps at 25% and 75% across land one in each half.
        pick(imageFile(200, 100) { drawColor(Color.RED); drawRect(100f, 0f, 200f, 100f, Paint().apply { color = Color.BLUE }) })
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription("图片").fetchSemanticsNodes().isNotEmpty() }
        val image = rule.onNodeWithContentDescription("图片")
        // the wide image is fitted to the page's width, so above it is blank
        image.performTouchInput { click(percentOffset(0.5f, 0.02f)) }
        // A tap in the blank band picks nothing, so no result with a close button appears.
        rule.onNodeWithContentDescription("关闭").assertDoesNotExist()
        image.performTouchInput { click(percentOffset(0.25f, 0.5f)) }
        // The result shows the tapped pixel as uppercase #RRGGBB.
        rule.onNodeWithText("#FF0000").assertIsDisplayed()
        image.performTouchInput { click(percentOffset(0.75f, 0.5f)) }
        rule.onNodeWithText("#0000FF").assertIsDisplayed()
        // Copy puts the hex currently shown, from the last tap, on the system clipboard.
        rule.onNodeWithContentDescription("复制").performClick()
        val clipboard = rule.activity.getSystemService(ClipboardManager::class.java)
        assertEquals("#0000FF", clipboard!!.primaryClip!!.getItemAt(0).text.toString())
        rule.onNodeWithContentDescription("关闭").performClick()
        // Closing removes the shown result.
        rule.onNodeWithText("#0000FF").assertDoesNotExist()
    }

    @Test
    fun harmoniesAndShadingFollowTheSelectedColour() {
        open(ImageToolsRoutes.ColorTools)
        // Swatches are found by content description, which is their hex value.
        rule.onNodeWithContentDescription("#0000FF").performClick()
        rule.onNodeWithText("色彩调和").performClick()
        // Inverting each channel of 0000FF gives FFFF00, the complement expected here.
        assertTrue(texts().containsAll(listOf("互补色", "#0000FF", "#FFFF00")))
        rule.onNodeWithText("三角配色").performScrollTo().performClick()
        // The texts read before already contain #0000FF, so the triad tab must finish recomposing
        // before they are read again.
        rule.waitForIdle()
        // The triad of pure blue is pure red and pure green.
        assertTrue(texts().containsAll(listOf("#0000FF", "#FF0000", "#00FF00")))
        rule.onNodeWithText("色彩阴影").performScrollTo().performClick()
        // #000080 is blue with its channel cut from 255 to 128, one of the darker shades.
        assertTrue(texts().containsAll(listOf("浅色调", "暗色调", "灰色调", "#000080")))
    }

    @Test
    fun mixingRedAndBlueNamesAPurple() {
        open(ImageToolsRoutes.ColorTools)
        rule.onNodeWithText("颜色混合").performClick()
        // the page's own row comes first, then the mixer's
        rule.onAllNodesWithContentDescription("#0000FF")[1].performClick()
        // The name of the mix must contain "紫"; all texts are printed on failure.
        assertTrue(texts().toString(), texts().any { "紫" in it })
    }

    @Test
    fun savedGradientRunsFromStopToStop() {
        open(ImageToolsRoutes.Gradient)
        rule.onNodeWithText("保存").performClick()
        val bitmap = saved().single().bitmap()
        // The pixel at the left edge must equal the first stop exactly, and the one at the right
        // edge the last stop, both sampled at half height.
        assertEquals(0xFF2196F3.toInt(), bitmap.getPixel(0, bitmap.height / 2))
        assertEquals(0xFFE91E63.toInt(), bitmap.getPixel(bitmap.width - 1, bitmap.height / 2))
    }
}
