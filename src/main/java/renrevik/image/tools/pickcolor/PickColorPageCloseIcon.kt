/*
 * Draws the filled close icon with a null content description, so accessibility services treat it
 * as decorative.
 */
package renrevik.image.tools.pickcolor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun PickColorPageCloseIcon() {
    Icon(imageVector = Icons.Filled.Close, contentDescription = null)
}
