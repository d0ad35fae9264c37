package com.renrevik.headshot

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.PixelCopy
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.renrevik.headshot.theme.RenrevikTheme
import java.io.File
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import renrevik.common.basic.route.TrialRoute
import renrevik.common.fundamental.navigation.NavigationState
import renrevik.common.fundamental.navigation.rememberNavigationState
import renrevik.image.aigc.service.AImageService
import stub.aigc.startAImageServer

/**
 * Starts the app (MainActivity) with the AI server stand-in on this machine and a gallery that
 * keeps what the app saves; helpers open routes, answer pickers and read what was saved.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    lateinit var navigation: NavigationState

    @Before
    fun startServices() {
        AImageService.baseUrl = server
        Gallery.saved.clear()
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        // the user has let the app read images; ImagePickerTest takes that back
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
    }

    /**
     * Shows the app's NavGraph again, as MainActivity does, keeping its NavigationState, and opens
     * the route through the trial.
     */
    fun open(route: TrialRoute) {
        rule.activity.setContent { RenrevikTheme { NavGraph(rememberNavigationState().also { navigation = it }) } }
        rule.waitForIdle()
        rule.runOnUiThread { navigation.navigateWithTrial(route) }
        rule.waitForIdle()
    }

    /**
     * Answers the picker the app has just started with these files.
     */
    fun pick(vararg files: File) {
        rule.waitForIdle()
        val shadow = shadowOf(rule.activity)
        val request = shadow.nextStartedActivityForResult
        val uris = files.map { Uri.fromFile(it) }
        val data = Intent().setData(uris.first())
        if (uris.size > 1) {
            data.clipData = ClipData.newRawUri(null, uris.first()).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        }
        shadow.receiveResult(request.intent, Activity.RESULT_OK, data)
        rule.waitForIdle()
    }

    /**
     * A PNG file of the given size, drawn by draw.
     */
    fun imageFile(width: Int, height: Int, hasAlpha: Boolean = true, draw: Canvas.() -> Unit): File {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888, hasAlpha)
        Canvas(bitmap).draw()
        return File.createTempFile("picked", ".png").apply {
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    /**
     * Waits until the app has written count items and returns all of them. The main looper runs
     * meanwhile, for saves that pass through the main thread. The GIF of eleven 1000x1000 frames
     * alone takes most of a minute here.
     */
    fun saved(count: Int = 1): List<Gallery.Item> {
        rule.waitUntil(180_000) {
            shadowOf(Looper.getMainLooper()).idle()
            Gallery.saved.count { it.values.getAsInteger(MediaStore.MediaColumns.IS_PENDING) == 0 } >= count
        }
        rule.waitForIdle()
        return Gallery.saved.toList()
    }

    /**
     * Every text the screen shows, in order.
     */
    fun texts(): List<String> =
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * A screenshot of the app's window (PixelCopy; Compose's own capture does not finish here).
     */
    fun screenshot(): Bitmap {
        rule.waitForIdle()
        // the activity's window, whose size onRoot() can't give while a dialog is a second root
        val window = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        var result = -1
        PixelCopy.request(rule.activity.window, bitmap, { result = it }, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        check(result == PixelCopy.SUCCESS) { "PixelCopy: $result" }
        return bitmap
    }

    /**
     * The gallery's MediaStore provider: each insert becomes a file that the test can read.
     */
    class Gallery : ContentProvider() {
        class Item(val values: ContentValues, val file: File) {
            fun bitmap(): Bitmap = BitmapFactory.decodeFile(file.path)
        }

        override fun onCreate() = true

        override fun insert(uri: Uri, values: ContentValues?): Uri {
            val item = Item(ContentValues(values), File.createTempFile("saved", null))
            return synchronized(saved) {
                saved += item
                ContentUris.withAppendedId(uri, saved.lastIndex.toLong())
            }
        }

        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(saved[ContentUris.parseId(uri).toInt()].file, ParcelFileDescriptor.parseMode(mode))

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) = null

        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int {
            saved[ContentUris.parseId(uri).toInt()].values.putAll(values)
            return 1
        }

        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

        override fun getType(uri: Uri): String? = null

        companion object {
            val saved: MutableList<Item> = java.util.Collections.synchronizedList(mutableListOf())
        }
    }

    companion object {
        /**
         * The AI server stand-in, started once on a free port of this machine.
         */
        val server: String by lazy { "http://localhost:${startAImageServer(0).address.port}" }
    }
}
