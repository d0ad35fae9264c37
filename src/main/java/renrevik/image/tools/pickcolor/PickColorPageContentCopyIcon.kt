/*
 * Draws the filled content-copy icon; with a null content description, accessibility services
 * treat it as decorative.
 */
package renrevik.image.tools.pickcolor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun PickColorPageContentCopyIcon() {
    Icon(imageVector = Icons.Filled.ContentCopy, contentDescription = null)
}
