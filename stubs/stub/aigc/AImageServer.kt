// Stand-in for the AI image server that renrevik.image.aigc.service.AImageService calls; the real
// server can't be had. A small HTTP server on this machine that takes the same JSON requests and
// answers each with one plain image operation computed from the input: no model, no canned result.
// Start it with `java -cp target/classes stub.aigc.AImageServerKt [port]` after a build.
package stub.aigc

import com.sun.net.httpserver.HttpServer
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import javax.imageio.ImageIO
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.serialization.json.Json
import renrevik.image.aigc.protocol.ImageAnimeRequest
import renrevik.image.aigc.protocol.ImageInpaintRequest
import renrevik.image.aigc.protocol.ImageRequest

private val json = Json { ignoreUnknownKeys = true }

/**
 * Starts the server on localhost; port 0 takes a free one (see the returned server's address).
 */
fun startAImageServer(port: Int = 8790): HttpServer {
    val server = HttpServer.create(InetSocketAddress("localhost", port), 0)
    server.createContext("/") { exchange ->
        val body = exchange.requestBody.readBytes().decodeToString()
        val (status, answer) = try {
            200 to operate(exchange.requestURI.path.trim('/'), body)
        } catch (e: Exception) {
            400 to (e.message ?: e.toString()).encodeToByteArray()
        }
        exchange.sendResponseHeaders(status, answer.size.toLong())
        exchange.responseBody.use { it.write(answer) }
    }
    server.start()
    return server
}

fun main(args: Array<String>) {
    val server = startAImageServer(args.firstOrNull()?.toInt() ?: 8790)
    println("AI image server stand-in on http://localhost:${server.address.port}")
}

private fun operate(path: String, body: String): ByteArray = when (path) {
    "remove_background" -> png(cutOut(read(json.decodeFromString<ImageRequest>(body).image)))
    "anime" -> json.decodeFromString<ImageAnimeRequest>(body).let { png(stylise(read(it.image), it.style)) }
    "deoldify" -> png(map(read(json.decodeFromString<ImageRequest>(body).image)) { _, _, a, r, g, b ->
        // grey level to a warm tone: shadows brown, lights cream
        val l = (r * 299 + g * 587 + b * 114) / 1000
        argb(a, l * 1.07 + 20, l * 0.88 + 12, l * 0.62)
    })
    "face_restoration" -> png(sharpen(read(json.decodeFromString<ImageRequest>(body).image)))
    "super_resolution" -> png(upscale(read(json.decodeFromString<ImageRequest>(body).image)))
    "lama_cleaner" -> json.decodeFromString<ImageInpaintRequest>(body).let { png(inpaint(read(it.image), read(it.mask))) }
    "political_review" -> review(read(json.decodeFromString<ImageRequest>(body).image)).toString().encodeToByteArray()
    else -> throw IOException("unknown operation $path")
}

private fun read(bytes: ByteArray): BufferedImage {
    val image = ImageIO.read(ByteArrayInputStream(bytes)) ?: throw IOException("not an image")
    return BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_ARGB).also {
        it.createGraphics().apply { drawImage(image, 0, 0, null); dispose() }
    }
}

private fun png(image: BufferedImage): ByteArray =
    ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()

private fun argb(a: Int, r: Number, g: Number, b: Number): Int {
    fun c(v: Number) = v.toDouble().roundToInt().coerceIn(0, 255)
    return (a shl 24) or (c(r) shl 16) or (c(g) shl 8) or c(b)
}

private fun map(image: BufferedImage, f: (x: Int, y: Int, a: Int, r: Int, g: Int, b: Int) -> Int): BufferedImage {
    val out = BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_ARGB)
    for (y in 0 until image.height) for (x in 0 until image.width) {
        val p = image.getRGB(x, y)
        out.setRGB(x, y, f(x, y, p ushr 24, (p shr 16) and 255, (p shr 8) and 255, p and 255))
    }
    return out
}

private fun distance(p: Int, q: Int) = max(
    abs(((p shr 16) and 255) - ((q shr 16) and 255)),
    max(abs(((p shr 8) and 255) - ((q shr 8) and 255)), abs((p and 255) - (q and 255)))
)

/**
 * The background is the colour most common on the border; every pixel near it turns transparent.
 */
private fun cutOut(image: BufferedImage): BufferedImage {
    val border = buildList {
        for (x in 0 until image.width) { add(image.getRGB(x, 0)); add(image.getRGB(x, image.height - 1)) }
        for (y in 0 until image.height) { add(image.getRGB(0, y)); add(image.getRGB(image.width - 1, y)) }
    }
    val background = border.groupingBy { it and 0xFFFFFF }.eachCount().maxBy { it.value }.key
    return map(image) { x, y, a, _, _, _ ->
        val p = image.getRGB(x, y)
        if (distance(p, background) < 48) 0 else (a shl 24) or (p and 0xFFFFFF)
    }
}

private fun stylise(image: BufferedImage, style: ImageAnimeRequest.Styles): BufferedImage = when (style) {
    // flat colour areas: four levels a channel
    ImageAnimeRequest.Styles.HAYAO -> map(image) { _, _, a, r, g, b -> argb(a, r / 64 * 85, g / 64 * 85, b / 64 * 85) }
    // black ink on white paper
    ImageAnimeRequest.Styles.JPFACE -> map(image) { _, _, a, r, g, b ->
        val l = if ((r * 299 + g * 587 + b * 114) / 1000 < 128) 0 else 255
        argb(a, l, l, l)
    }
    // pencil lines where the brightness changes
    ImageAnimeRequest.Styles.PORTRAITSKETCH -> map(image) { x, y, a, _, _, _ ->
        fun l(px: Int, py: Int): Int {
            val p = image.getRGB(px.coerceIn(0, image.width - 1), py.coerceIn(0, image.height - 1))
            return (((p shr 16) and 255) * 299 + ((p shr 8) and 255) * 587 + (p and 255) * 114) / 1000
        }
        val edge = abs(l(x + 1, y) - l(x - 1, y)) + abs(l(x, y + 1) - l(x, y - 1))
        val v = 255 - min(255, edge * 2)
        argb(a, v, v, v)
    }
    // clear blue sky light
    ImageAnimeRequest.Styles.SHINKAI -> map(image) { _, _, a, r, g, b -> argb(a, r * 0.85, g * 1.05 + 10, b * 1.25 + 30) }
    // soft pink
    ImageAnimeRequest.Styles.CUTE -> map(image) { _, _, a, r, g, b -> argb(a, r * 0.6 + 102, g * 0.6 + 73, b * 0.6 + 77) }
}

private fun sharpen(image: BufferedImage): BufferedImage = map(image) { x, y, a, _, _, _ ->
    fun at(px: Int, py: Int, shift: Int) =
        (image.getRGB(px.coerceIn(0, image.width - 1), py.coerceIn(0, image.height - 1)) shr shift) and 255
    fun channel(shift: Int) =
        5 * at(x, y, shift) - at(x - 1, y, shift) - at(x + 1, y, shift) - at(x, y - 1, shift) - at(x, y + 1, shift)
    argb(a, channel(16), channel(8), channel(0))
}

private fun upscale(image: BufferedImage): BufferedImage =
    BufferedImage(image.width * 2, image.height * 2, BufferedImage.TYPE_INT_ARGB).also {
        it.createGraphics().apply {
            setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
            drawImage(image, 0, 0, it.width, it.height, null)
            dispose()
        }
    }

/**
 * Fills the masked pixels from the outside in, each with the mean of its known neighbours.
 */
private fun inpaint(image: BufferedImage, mask: BufferedImage): BufferedImage {
    if (mask.width != image.width || mask.height != image.height) throw IOException("mask size differs")
    val out = map(image) { x, y, _, _, _, _ -> image.getRGB(x, y) }
    val unknown = Array(image.height) { y -> BooleanArray(image.width) { x -> (mask.getRGB(x, y) ushr 24) > 127 } }
    var left = unknown.sumOf { row -> row.count { it } }
    while (left > 0) {
        val filled = mutableListOf<Triple<Int, Int, Int>>()
        for (y in 0 until image.height) for (x in 0 until image.width) {
            if (!unknown[y][x]) continue
            val known = listOf(x - 1 to y, x + 1 to y, x to y - 1, x to y + 1).filter { (nx, ny) ->
                nx in 0 until image.width && ny in 0 until image.height && !unknown[ny][nx]
            }.map { (nx, ny) -> out.getRGB(nx, ny) }
            if (known.isEmpty()) continue
            fun mean(shift: Int) = known.sumOf { (it ushr shift) and 255 } / known.size
            filled += Triple(x, y, (mean(24) shl 24) or (mean(16) shl 16) or (mean(8) shl 8) or mean(0))
        }
        // a mask that covers the whole image has nothing to fill from
        if (filled.isEmpty()) throw IOException("nothing around the mask")
        filled.forEach { (x, y, p) -> out.setRGB(x, y, p); unknown[y][x] = false }
        left -= filled.size
    }
    return out
}

/**
 * The rule this stand-in reviews by: an image that is mostly strong red is refused.
 */
private fun review(image: BufferedImage): Boolean {
    var red = 0L
    for (y in 0 until image.height) for (x in 0 until image.width) {
        val p = image.getRGB(x, y)
        if (((p shr 16) and 255) > 180 && ((p shr 8) and 255) < 80 && (p and 255) < 80) red++
    }
    return red * 2 < image.width.toLong() * image.height
}
