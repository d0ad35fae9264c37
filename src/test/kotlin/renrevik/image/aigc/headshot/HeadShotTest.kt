/*
 * Drives the ID-photo screens end to end through the Compose test rule. Choosing a preset shows
 * its sizes. The list opens the editor for the tapped entry. The editor saves a photo on the
 * chosen colour, and an unreadable pick ends in an error dialog. The first test starts on the
 * app's first screen, and the others navigate with open first; each then checks the texts, the
 * back stack or the saved bitmap.
 */
package renrevik.image.aigc.headshot

import android.graphics.Color
import android.graphics.Paint
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.navigation.toRoute
import com.renrevik.headshot.AppTest
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import renrevik.image.aigc.ImageAigcRoutes
import renrevik.image.aigc.headshot.utils.HeadShotParameterUtils

class HeadShotTest : AppTest() {
    @Test
    fun presetPageShowsSizesAndOpensEditor() {
        // performScrollTo is needed because "护照" may sit below the visible part of the list; the
        // click shows that preset's details.
        rule.onNodeWithText("护照").performScrollTo().performClick()
        val texts = texts()
        // Both the millimetre and the pixel sizes must show, and the collected texts are the
        // failure message, so a mismatch reports what was on screen.
        assertTrue(texts.toString(), "33mm x 48mm" in texts && "390px x 567px" in texts)
        rule.onNodeWithText("开始制作").performClick()
        rule.onNodeWithText("从相册选择").assertIsDisplayed()
    }

    @Test
    fun listTapOpensEditorForThatId() {
        open(ImageAigcRoutes.HeadShotList)
        rule.onNodeWithText("二寸").performClick()
        rule.onNodeWithText("从相册选择").assertIsDisplayed()
        // The route argument is checked as well as the screen: tapping "二寸" must navigate with id
        // 3.
        assertEquals(3, navigation.navController.currentBackStackEntry!!.toRoute<ImageAigcRoutes.HeadShotEditor>().id)
    }

    /**
     * A dark figure on a green ground: the stand-in cuts the green away, the saved photo has the
     * preset's pixels with the chosen colour there and the figure in the middle.
     */
    @Test
    fun editorSavesPhotoOnChosenBackground() {
        open(ImageAigcRoutes.HeadShotEditor(0))
        rule.onNodeWithText("从相册选择").performClick()
        // The bar spans x 150 to 250 and y 200 to 600, so the image centre (200, 300) falls inside
        // it while the corners stay green.
        pick(imageFile(400, 600) {
            drawColor(Color.GREEN)
            drawRect(150f, 200f, 250f, 600f, Paint().apply { color = Color.DKGRAY })
        })
        // The save button only appears once the photo is ready, so waiting for it keeps the colour
        // click from landing too early.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("保存")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("红色").performClick()
        rule.onNodeWithText("保存").performClick()
        val photo = saved().single().bitmap()
        // The expected size comes from preset 0's pixel size, not from the picked image's 400×600.
        val size = HeadShotParameterUtils.getHeadShotParameterById(0).pxSize
        assertEquals(size.width to size.height, photo.width to photo.height)
        // Pixel (5, 5) lies in a corner away from the figure, so it must hold the red entry's ARGB
        // from HeadShotBackgroundColors.
        assertEquals(HeadShotBackgroundColors.first { it.first == "红色" }.second.toArgb(), photo.getPixel(5, 5))
        // The centre must keep the figure's exact dark grey, so the figure has to end up centred
        // and unrecoloured.
        assertEquals(Color.DKGRAY, photo.getPixel(size.width / 2, size.height / 2))

        // Leaving with the back icon asks for confirmation; "取消" keeps the editor open so that the
        // system back path can be checked next.
        rule.onNodeWithContentDescription("返回").performClick()
        rule.onNodeWithText("正在编辑证件照，确认退出？").assertIsDisplayed()
        rule.onNodeWithText("取消").performClick()
        // System back must be dispatched on the UI thread, and it raises the same dialog, where
        // "退出" leads to the "工具箱" page.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("退出").performClick()
        rule.onNodeWithText("工具箱").assertIsDisplayed()
    }

    @Test
    fun unreadablePickShowsMessage() {
        open(ImageAigcRoutes.HeadShotEditor(0))
        rule.onNodeWithText("从相册选择").performClick()
        // The file is named .png but holds plain text, so decoding fails whatever the extension
        // says.
        pick(File.createTempFile("picked", ".png").apply { writeText("not an image") })
        // The failure arrives asynchronously, hence the wait for the error text rather than an
        // immediate assertion.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("证件照制作出现问题，请稍后再试")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("确定").performClick()
        // Confirming the dialog returns the editor to its empty pick state.
        rule.onNodeWithText("从相册选择").assertIsDisplayed()
    }
}
