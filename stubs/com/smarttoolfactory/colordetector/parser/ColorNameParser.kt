// Interim stand-in (issue 7) for the colour-name library, which is not served.
package com.smarttoolfactory.colordetector.parser

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class ColorNameParser

@Composable
fun rememberColorParser(): ColorNameParser = remember { ColorNameParser() }
