// Interim (issue 7)
package renrevik.image.tools.colortools.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Palette
import androidx.compose.ui.graphics.vector.ImageVector

val Icons.Filled.swatch: ImageVector get() = Icons.Filled.Palette
