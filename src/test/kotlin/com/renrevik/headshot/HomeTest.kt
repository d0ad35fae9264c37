/*
 * Checks the home screen on the app base test: its tool box label and preset cards, and that a
 * card opens its page. The first test also writes a screenshot and prints the visible texts.
 */
package com.renrevik.headshot

import android.graphics.Bitmap
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import renrevik.image.aigc.headshot.utils.HeadShotParameterUtils

class HomeTest : AppTest() {
    /**
     * The start: home shows the tool box and every preset card with its name and size. It also
     * prints the texts and writes target/screenshots/home.png (the README's start command).
     */
    @Test
    @Config(qualifiers = "w360dp-h900dp")
    fun homeShowsPresetCards() {
        rule.onNodeWithText("工具箱").assertIsDisplayed()
        val texts = texts()
        // Each listed preset id must show both its name and its size, in the form "<w>mm x <h>mm",
        // among the texts.
        listOf(3, 0, 2, 113, 138, 66, 139, 38).map { HeadShotParameterUtils.getHeadShotParameterById(it) }.forEach {
            assertTrue(it.name, it.name in texts)
            assertTrue(it.name, "${it.mmSize.width}mm x ${it.mmSize.height}mm" in texts)
        }
        println("Home screen texts: $texts")
        // The path is relative to the working directory, and its folder is created first.
        val file = File("target/screenshots/home.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { screenshot().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Home screenshot: ${file.absolutePath}")
    }

    @Test
    fun presetCardOpensItsPage() {
        // The scroll brings the card into view first, since the default screen may not fit it.
        rule.onNodeWithText("护照").performScrollTo().performClick()
        rule.onNodeWithContentDescription("返回").assertIsDisplayed()
        // The opened page shows the preset's name again, next to its back button.
        rule.onNodeWithText("护照").assertIsDisplayed()
    }
}
