/*
 * Checks the shared image picker behind the tool cards. A granted pick leads to the chosen tool's
 * page. A refused media permission is shown and remembered across activity recreation without
 * asking again. downloadImage writes a PNG to the media store. Permission requests are answered by
 * hand through Robolectric's shadow activity, so the test controls both the request and its
 * result.
 */
package renrevik.image.basic

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.renrevik.headshot.AppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import renrevik.image.basic.extension.downloadImage
import renrevik.image.tools.ImageToolsRoutes

class ImagePickerTest : AppTest() {
    /**
     * The card is chosen by position among clickable nodes, so adding or reordering clickable
     * items above the tool cards changes what index 3 hits.
     */
    private fun openFormatCard() {
        // banner, settings, then the tool cards: Anime, Format, ...
        rule.onAllNodes(hasClickAction())[3].performClick()
    }

    /**
     * The refusal is read and written by preferences off the main thread, so it shows a moment later.
     */
    private fun refusalShown() {
        rule.waitUntil(5_000) { rule.onAllNodesWithText("您已拒绝授权", substring = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("您已拒绝授权", substring = true).assertIsDisplayed()
    }

    @Test
    fun formatCardPicksAnImageForItsPage() {
        openFormatCard()
        rule.onNodeWithText("从相册选择").performClick()
        // The image content does not matter here; it only has to complete a pick.
        pick(imageFile(40, 30) { drawColor(Color.RED) })
        // Once a picture is chosen the pick button is gone and the Format route's name shows.
        rule.onNodeWithText("从相册选择").assertDoesNotExist()
        rule.onNodeWithText(ImageToolsRoutes.Format.name).assertIsDisplayed()
    }

    @Test
    fun refusedPermissionIsRememberedInANewActivity() {
        // Denying at the application shadow makes the permission check fail, so opening the card
        // has to request READ_MEDIA_IMAGES.
        shadowOf(rule.activity.application).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        openFormatCard()
        // The request is made asynchronously, so this waits until the shadow has recorded it.
        rule.waitUntil(5_000) { shadowOf(rule.activity).lastRequestedPermission != null }
        val request = shadowOf(rule.activity).lastRequestedPermission
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions.single())
        // Delivers the refusal as the system would, using the recorded request code.
        rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        refusalShown()
        // Recreating the activity drops in-memory state, so the second refusal message must come
        // from stored state.
        rule.activityRule.scenario.recreate()
        refusalShown()
        rule.onNodeWithText("从相册选择").assertDoesNotExist()
        // The new activity made no request, so the remembered refusal stops it from asking again.
        assertNull(shadowOf(rule.activity).lastRequestedPermission)
    }

    @Test
    fun downloadImageWritesAPngOfTheBitmapsSize() {
        // downloadImage suspends, and runBlocking waits for the write to finish before the store
        // is read.
        runBlocking { rule.activity.downloadImage(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)) }
        val item = saved().single()
        assertEquals("image/png", item.values.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        // The stored file must decode to the bitmap's own 30×20.
        assertEquals(30 to 20, item.bitmap().let { it.width to it.height })
    }
}
