package renrevik.image.tools.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * The colour as #RRGGBB, or #AARRGGBB when it is not opaque; both parse with Color.parseColor.
 */
fun formattedColor(color: Color): String {
    val argb = color.toArgb()
    return if (argb ushr 24 == 0xFF) "#%06X".format(argb and 0xFFFFFF) else "#%08X".format(argb)
}
