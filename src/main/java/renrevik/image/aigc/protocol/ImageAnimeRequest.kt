/*
 * Serializable request that pairs raw image bytes with one of five styles; each style carries a
 * display label in value.
 */
package renrevik.image.aigc.protocol

import kotlinx.serialization.Serializable

@Serializable
data class ImageAnimeRequest(
    val image: ByteArray,
    val style: Styles,
) {
    // The image bytes are compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ImageAnimeRequest

        if (!image.contentEquals(other.image)) return false
        return style == other.style
    }

    override fun hashCode(): Int {
        // Uses the array's content hash so that requests equal by content also hash alike; a data
        // class's default hash would use the array's identity.
        var result = image.contentHashCode()
        result = 31 * result + style.hashCode()
        return result
    }

    enum class Styles(
        val value: String,
    ) {
        HAYAO("宫崎骏"),
        JPFACE("漫画"),
        PORTRAITSKETCH("手绘"),
        SHINKAI("新海诚"),
        CUTE("可爱"),
    }
}
