/*
 * Runs the AI tool pages against the local test server. Each test opens a route, picks a generated
 * PNG and presses buttons by label. It then checks pixels of what the gallery provider received.
 * Results arrive asynchronously, so the helpers wait up to ten seconds for an enabled button and
 * for every dialog to close before the next step.
 */
package renrevik.image.aigc

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import androidx.activity.compose.setContent
import androidx.compose.runtime.key
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.renrevik.headshot.AppTest
import com.renrevik.headshot.theme.RenrevikTheme
import java.io.File
import kotlin.math.hypot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import renrevik.common.basic.route.TrialRoute
import renrevik.image.aigc.protocol.ImageAnimeRequest
import renrevik.image.aigc.service.AImageService
import renrevik.image.aigc.states.CleanerBrushWidth

class ImageAigcTest : AppTest() {
    /**
     * White with a blue square in the middle half.
     */
    private val square by lazy {
        // On a 200x200 canvas the blue square spans 50 to 150 on both axes.
        imageFile(200, 200) { drawColor(Color.WHITE); drawRect(50f, 50f, 150f, 150f, Paint().apply { color = Color.BLUE }) }
    }

    /**
     * A null route means the caller has already set the content and only the picker remains.
     */
    private fun start(route: TrialRoute?, image: File) {
        route?.let(::open)
        node(hasText("从相册选择")).performClick()
        pick(image)
    }

    /**
     * Processing shows a dialog, so an empty dialog list means the last action has finished.
     */
    private fun settle() = rule.waitUntil(10_000) { rule.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }

    private fun node(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        // Waits for an enabled match, then returns a plain interaction, which expects exactly one
        // node to match.
        rule.waitUntil(10_000) { rule.onAllNodes(matcher and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        return rule.onNode(matcher)
    }

    private fun click(text: String) {
        node(hasText(text)).performClick()
        settle()
    }

    @Test
    fun animeStylesGiveDifferentResults() {
        start(ImageAigcRoutes.Anime, square)
        // Each save is awaited before the next style, so the gallery order follows the style
        // order.
        ImageAnimeRequest.Styles.entries.take(2).forEachIndexed { i, style ->
            click(style.value)
            click("保存")
            saved(i + 1)
        }
        val (first, second) = saved(2).map { it.bitmap() }
        assertFalse(first.sameAs(second))
    }

    @Test
    fun plainToolsSaveTheirResult() {
        // A 40x30 grey image with a black square from 10 to 20, since a plain Paint draws black.
        val grey = imageFile(40, 30) { drawColor(Color.GRAY); drawRect(10f, 10f, 20f, 20f, Paint()) }
        listOf(ImageAigcRoutes.DeOldify, ImageAigcRoutes.FaceRestoration, ImageAigcRoutes.SuperResolution).forEachIndexed { i, route ->
            start(route, grey)
            click("开始处理")
            click("保存")
            saved(i + 1)
        }
        // The results come back in the order of the routes above.
        val (colourised, restored, upscaled) = saved(3).map { it.bitmap() }
        // After colourising, the grey corner has more red than blue.
        assertTrue(Color.red(colourised.getPixel(0, 0)) > Color.blue(colourised.getPixel(0, 0)))
        // sharpening brightens the grey beside the black square
        assertTrue(Color.red(restored.getPixel(9, 15)) > Color.red(restored.getPixel(0, 0)))
        // 40x30 comes back as 80x60, twice each side.
        assertEquals(80 to 60, upscaled.width to upscaled.height)
    }

    @Test
    fun serverNotAnsweringShowsFailure() {
        // A port where the test expects no server, so the request fails.
        AImageService.baseUrl = "http://localhost:1"
        start(ImageAigcRoutes.DeOldify, square)
        node(hasText("开始处理")).performClick()
        // Waits up to ten seconds for the failure message to appear.
        node(hasText("图片处理出现问题，请稍后再试"))
    }

    @Test
    fun removeBackgroundCutsOutErasesAndUndoes() {
        start(ImageAigcRoutes.RemoveBackground, square)
        // the image is centred over the area above the controls; it shows once loaded
        val slider = rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        // The x value is half the window width. The y value is half the top of the slider's row,
        // the middle of the area above the controls.
        val center = Offset(rule.activity.window.decorView.width / 2f, slider.onParent().fetchSemanticsNode().boundsInRoot.top / 2f)
        // White has red 255 and the blue square has red 0, so a low red at the centre means the
        // image is shown.
        rule.waitUntil(10_000) { Color.red(screenshot().getPixel(center.x.toInt(), center.y.toInt())) < 50 }
        // AI cut-out, undo, redo, save, back
        val buttons = rule.onAllNodes(hasClickAction())
        buttons[0].performClick()
        // The save button becomes enabled once the cut-out is done.
        rule.waitUntil(10_000) { isEnabled().matches(buttons[3].fetchSemanticsNode()) }
        settle()
        // An 80 px stroke across the centre erases part of the square before the first save.
        rule.onRoot().performTouchInput { down(center - Offset(40f, 0f)); moveTo(center + Offset(40f, 0f)); up() }
        buttons[3].performClick()
        saved(1)
        settle()
        // Undoing the stroke before the second save restores it.
        buttons[1].performClick()
        buttons[3].performClick()
        saved(2)
        settle()
        val bitmaps = saved(2).map { it.bitmap() }
        fun alpha(x: Float, y: Float) = bitmaps.map { Color.alpha(it.getPixel((x * it.width).toInt(), (y * it.height).toInt())) }
        // The white corner is cut away in both saves.
        assertEquals(listOf(0, 0), alpha(0f, 0f))
        // The centre is erased in the first save and back after undo in the second.
        assertEquals(listOf(0, 255), alpha(0.5f, 0.5f))
        // At y 70 of 200, above the stroke but inside the square from 50 to 150, the pixel stays
        // opaque in both.
        assertEquals(listOf(255, 255), alpha(0.5f, 0.35f))
    }

    @Test
    fun lamaCleanerChangesOnlyMaskedPixels() {
        // A 20x10 blue spot from (95, 95) to (115, 105).
        val spot = imageFile(200, 200) { drawColor(Color.WHITE); drawRect(95f, 95f, 115f, 105f, Paint().apply { color = Color.BLUE }) }
        start(ImageAigcRoutes.LamaCleaner, spot)
        val image = node(hasContentDescription("涂抹要消除的区域"))
        // Image pixels per screen pixel, assuming the image fills the node's width.
        val scale = 200f / image.fetchSemanticsNode().size.width
        // The stroke starts at the centre and moves right by a tenth of the width: pixels 100 to
        // 120 of the image, at y 100.
        image.performTouchInput { down(center); moveTo(center + Offset(width * 0.1f, 0f)); up() }
        click("消除")
        click("保存")
        val origin = BitmapFactory.decodeFile(spot.path)
        val cleaned = saved()[0].bitmap()
        // the stroke runs from (100, 100) to (120, 100) in the image, CleanerBrushWidth wide on screen
        val reach = CleanerBrushWidth / 2 * scale + 2f
        // Each changed pixel must lie within reach of the stroke's segment. The closest point of
        // the segment is (x clamped to 100..120, 100).
        for (y in 0 until 200) for (x in 0 until 200) {
            if (origin.getPixel(x, y) == cleaned.getPixel(x, y)) continue
            assertTrue("$x,$y", hypot(x - x.coerceIn(100, 120).toFloat(), y - 100f) <= reach)
        }
        // The blue under the stroke's start must be gone.
        assertTrue(cleaned.getPixel(100, 100) != Color.BLUE)
    }

    @Test
    fun reviewGatesTheContent() {
        // Sets content to a graph that starts at Anime with review on, picks a single-colour image
        // and returns the texts shown once a decision appears.
        fun review(colour: Int): List<String> {
            rule.activity.setContent {
                // keyed, so the second image starts a fresh graph
                key(colour) { RenrevikTheme { NavHost(rememberNavController(), ImageAigcRoutes.Anime) { imageAigcGraph({}, needPoliticalReview = true) } } }
            }
            start(null, imageFile(40, 40) { drawColor(colour) })
            // Done when a message starting with "图片" or the Anime title shows.
            rule.waitUntil(10_000) { texts().any { it.startsWith("图片") || it == ImageAigcRoutes.Anime.name } }
            return texts()
        }
        // A blue image passes and reaches the Anime page. A red one gets the rejection message and
        // no title.
        assertTrue(ImageAigcRoutes.Anime.name in review(Color.BLUE))
        val rejected = review(Color.RED)
        assertTrue("图片未通过审核，请更换图片" in rejected)
        assertFalse(ImageAigcRoutes.Anime.name in rejected)
    }
}
