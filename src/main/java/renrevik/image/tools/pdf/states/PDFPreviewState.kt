// Interim (issue 9)
package renrevik.image.tools.pdf.states

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope

class PDFToolState(val context: Context)

open class PDFPreviewState(private val context: Context, private val uri: Uri) {
    protected var rememberScope: CoroutineScope? = null
    val pageCount: Int = 0
}
