/*
 * Serializable request carrying image bytes and a list of integer x/y points. Equality and hashing
 * are defined over the byte content and the point list.
 */
package renrevik.image.aigc.protocol

import kotlinx.serialization.Serializable

@Serializable
data class ImageInteractiveSegmentationRequest(
    val image: ByteArray,
    val points: List<Point>,
) {
    // The image bytes are compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ImageInteractiveSegmentationRequest

        if (!image.contentEquals(other.image)) return false
        // Point is a data class, so the lists are compared coordinate by coordinate, in order.
        if (points != other.points) return false

        return true
    }

    override fun hashCode(): Int {
        var result = image.contentHashCode()
        result = 31 * result + points.hashCode()
        return result
    }

    @Serializable
    data class Point(
        val x: Int,
        val y: Int,
    )
}
