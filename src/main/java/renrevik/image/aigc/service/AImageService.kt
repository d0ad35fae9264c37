package renrevik.image.aigc.service

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import renrevik.image.aigc.protocol.ImageAnimeRequest
import renrevik.image.aigc.protocol.ImageInpaintRequest
import renrevik.image.aigc.protocol.ImageRequest

/**
 * Client of the AI image server. Each call posts its request as JSON to one path of the server
 * and returns the image bytes it answers with; a failed call throws.
 */
object AImageService {
    /**
     * The server's base address, a setting: the system property renrevik.aigc.server, else the
     * server on this machine.
     */
    var baseUrl: String = System.getProperty("renrevik.aigc.server") ?: "http://localhost:8790"

    /**
     * The person or object with the background cut away (transparent).
     */
    suspend fun removeBackground(image: ByteArray): ByteArray =
        post("remove_background", ImageRequest.serializer(), ImageRequest(image))

    suspend fun anime(request: ImageAnimeRequest): ByteArray =
        post("anime", ImageAnimeRequest.serializer(), request)

    /**
     * Colours an old black and white photo.
     */
    suspend fun deOldify(image: ByteArray): ByteArray =
        post("deoldify", ImageRequest.serializer(), ImageRequest(image))

    suspend fun faceRestoration(image: ByteArray): ByteArray =
        post("face_restoration", ImageRequest.serializer(), ImageRequest(image))

    /**
     * The image at twice its width and height.
     */
    suspend fun superResolution(image: ByteArray): ByteArray =
        post("super_resolution", ImageRequest.serializer(), ImageRequest(image))

    /**
     * The image with the mask's painted pixels filled in from their surroundings.
     */
    suspend fun lamaCleaner(image: ByteArray, mask: ByteArray): ByteArray =
        post("lama_cleaner", ImageInpaintRequest.serializer(), ImageInpaintRequest(image, mask))

    /**
     * Whether the image may be processed at all.
     */
    suspend fun politicalReview(image: ByteArray): Boolean =
        post("political_review", ImageRequest.serializer(), ImageRequest(image)).decodeToString().trim().toBoolean()

    private suspend fun <T> post(path: String, serializer: KSerializer<T>, request: T): ByteArray =
        withContext(Dispatchers.IO) {
            val connection = URL("${baseUrl.trimEnd('/')}/$path").openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.connectTimeout = 10_000
                connection.readTimeout = 60_000
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(Json.encodeToString(serializer, request).encodeToByteArray()) }
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw IOException("$path: HTTP ${connection.responseCode}")
                }
                connection.inputStream.use { it.readBytes() }
            } finally {
                connection.disconnect()
            }
        }
}
