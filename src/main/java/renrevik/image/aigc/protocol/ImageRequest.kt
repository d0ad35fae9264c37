package renrevik.image.aigc.protocol

import kotlinx.serialization.Serializable

/**
 * One image for an operation that takes nothing else.
 */
@Serializable
class ImageRequest(
    val image: ByteArray,
)

/**
 * An image and a mask of the same size whose painted (opaque) pixels are to be filled in.
 */
@Serializable
class ImageInpaintRequest(
    val image: ByteArray,
    val mask: ByteArray,
)
