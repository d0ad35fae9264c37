/*
 * Holds the fixed table of ID-photo presets and looks one up by id. The ids are not consecutive,
 * so a lookup matches the id rather than using a list index. Pixel sizes follow mm × 300 / 25.4,
 * rounded down: 25 mm gives 295 px and 35 mm gives 413 px.
 */
package renrevik.image.aigc.headshot.utils

import androidx.compose.ui.unit.IntSize

/**
 * An ID-photo preset: its print size in millimetres and its pixel size at 300 dpi.
 */
data class HeadShotParameter(
    val id: Int,
    val name: String,
    val mmSize: IntSize,
    val pxSize: IntSize,
)

object HeadShotParameterUtils {
    private val parameters = listOf(
        HeadShotParameter(0, "一寸", IntSize(25, 35), IntSize(295, 413)),
        HeadShotParameter(2, "小一寸", IntSize(22, 32), IntSize(260, 378)),
        HeadShotParameter(3, "二寸", IntSize(35, 49), IntSize(413, 579)),
        HeadShotParameter(38, "驾驶证", IntSize(22, 32), IntSize(260, 378)),
        HeadShotParameter(66, "高考报名", IntSize(41, 54), IntSize(480, 640)),
        HeadShotParameter(113, "美国签证", IntSize(51, 51), IntSize(600, 600)),
        HeadShotParameter(138, "护照", IntSize(33, 48), IntSize(390, 567)),
        HeadShotParameter(139, "入学照", IntSize(26, 32), IntSize(307, 378)),
    )

    /**
     * Gives callers the same list object, typed as a read-only List.
     */
    val headShotParameters: List<HeadShotParameter> get() = parameters

    /**
     * Throws for an id no preset has.
     */
    fun getHeadShotParameterById(id: Int): HeadShotParameter = parameters.first { it.id == id }
}
