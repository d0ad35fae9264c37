// Interim (issue 7)
package renrevik.image.tools.colortools.tools

import androidx.compose.runtime.Composable

enum class HarmonyType { Complementary }

@Composable
fun title(type: HarmonyType): String = type.name
