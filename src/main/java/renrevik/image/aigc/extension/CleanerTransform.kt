// Interim (issue 5)
package renrevik.image.aigc.extension

import androidx.compose.ui.Modifier

class CleanerTransform

fun Modifier.detectCleanerGestures(transform: CleanerTransform): Modifier = this
