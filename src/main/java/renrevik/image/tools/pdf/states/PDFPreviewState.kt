package renrevik.image.tools.pdf.states

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.rendering.PDFRenderer
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One PDF, opened with PdfBox-Android, and the previews of its pages.
 */
open class PDFPreviewState(private val context: Context, private val uri: Uri) {
    /**
     * Set by the page to a scope of its composition, so work launched in it ends with the page.
     */
    var rememberScope: CoroutineScope? = null

    private val document: PDDocument = context.contentResolver.openInputStream(uri)?.use {
        PDFBoxResourceLoader.init(context)
        PDDocument.load(it)
    } ?: throw IOException("no stream for $uri")
    private val renderer = PDFRenderer(document)
    private val previews = mutableMapOf<Int, ImageBitmap>()

    val pageCount: Int = document.numberOfPages

    /**
     * The page at 72 dpi times scale, so scale 1 gives one pixel for each point of the page.
     */
    fun renderPage(pageIndex: Int, scale: Float = 1f): Bitmap = synchronized(document) { renderer.renderImage(pageIndex, scale) }

    suspend fun preview(pageIndex: Int): ImageBitmap =
        previews[pageIndex] ?: withContext(Dispatchers.IO) { renderPage(pageIndex, 0.5f).asImageBitmap() }.also { previews[pageIndex] = it }

    fun close() = document.close()
}
