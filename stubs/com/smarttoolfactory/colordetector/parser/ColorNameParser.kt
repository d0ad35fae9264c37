// Stand-in for the colour-name parser of the Compose colour-detector library, which no registry
// serves: only what the colour tools call, naming a colour after the nearest one (in Oklab) of a
// small table of named colours.
package com.smarttoolfactory.colordetector.parser

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.colorspace.ColorSpaces

class ColorNameParser {
    private val names = listOf(
        0x000000 to "黑色", 0x808080 to "灰色", 0xC0C0C0 to "银色", 0xFFFFFF to "白色",
        0xFF0000 to "红色", 0x800000 to "栗色", 0xA52A2A to "棕色", 0xFFA500 to "橙色",
        0xFFD700 to "金色", 0xFFFF00 to "黄色", 0x808000 to "橄榄色", 0x008000 to "绿色",
        0x00FF00 to "酸橙色", 0x008080 to "蓝绿色", 0x00FFFF to "青色", 0x87CEEB to "天蓝色",
        0x0000FF to "蓝色", 0x000080 to "海军蓝", 0x4B0082 to "靛青", 0x800080 to "紫色",
        0x9370DB to "中紫色", 0xEE82EE to "紫罗兰", 0xFF00FF to "品红", 0xFFC0CB to "粉色",
    ).map { (rgb, name) -> Color(0xFF000000 or rgb.toLong()).convert(ColorSpaces.Oklab) to name }

    /**
     * The name of the table's colour nearest to color; alpha is ignored.
     */
    fun parseColorName(color: Color): String {
        val lab = color.convert(ColorSpaces.Oklab)
        return names.minBy { (named, _) ->
            (named.red - lab.red).let { it * it } + (named.green - lab.green).let { it * it } +
                (named.blue - lab.blue).let { it * it }
        }.second
    }
}

@Composable
fun rememberColorParser(): ColorNameParser = remember { ColorNameParser() }
