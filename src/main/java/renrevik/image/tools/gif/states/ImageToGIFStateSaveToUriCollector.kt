/*
 * Turns one list of image uris into GIF bytes using the settings in ImageToGIFState, then passes
 * those bytes to the downstream collector. emit sets processing, shows a toast and configures
 * GifEncoder from the state. It then writes one frame per image, each centred on a canvas of the
 * first image's size or of 1000x1000. With gradient on, four extra frames that fade each image
 * into the next one follow it. The whole GIF is built in memory before anything is emitted.
 */
package renrevik.image.tools.gif.states

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.net.Uri
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.IntSize
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.flow.FlowCollector
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.getImageSizeFromUri
import renrevik.image.basic.extension.suspendToast
import renrevik.image.basic.extension.uriToBitmap
import renrevik.image.tools.gif.processor.GifEncoder

/**
 * Encodes each list of image uris into one GIF and emits the bytes downstream.
 */
class ImageToGIFStateSaveToUriCollector(
    private val downstream: FlowCollector<ByteArray>,
    private val state: ImageToGIFState,
) : FlowCollector<List<Uri>> {

    /**
     * Decoding and encoding run in the caller's context, which ImageToGIFState.save moves to the
     * IO dispatcher with flowOn.
     */
    override suspend fun emit(value: List<Uri>) {
        // 更新状态，显示处理中的提示信息
        state.processing = ProcessDialogStatus.Processing
        state.context.suspendToast("\u5904\u7406\u65f6\u95f4\u53ef\u80fd\u8f83\u957f\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85")

        // 初始化 ByteArrayOutputStream 用于保存生成的 GIF 内容
        val outputStream = ByteArrayOutputStream()

        // 获取第一帧图像的尺寸（如果允许使用第一帧的尺寸）
        val size = if (state.useFirstFrameSize) state.context.getImageSizeFromUri(value.first()) else null

        // 如果启用了渐变效果，设置渐变层级数
        val gradientLevels = if (state.gradient) 2 else 0

        // 初始化 GifEncoder 用于生成 GIF 动画
        val gifEncoder = GifEncoder().apply {
            // Set only when useFirstFrameSize is on. Otherwise no size is given here, even though
            // the frames below are drawn at 1000x1000.
            size?.let { setSize(it.width, it.height) }                            // 设置 GIF 尺寸
            setRepeat(state.repeatCount)                                // 设置循环次数
            // A quality of 1 gives 100. The default of 10 gives 100 - 47.37 = 52.63, which
            // truncates to 52. A quality of 20 gives a value just under 0, which truncates to 0.
            setQuality((100 - (state.quality - 1) * 5.263158f).toInt()) // 设置压缩质量
            setFrameRate(state.frames)                                  // 设置帧率
            setDispose(if (state.stack) 2 else 0)                       // 设置帧处理方式
            setTransparent(Color.Transparent.toArgb())                  // 设置透明色
            start(outputStream)                                         // 开始编码
        }

        // When useFirstFrameSize is set, value.first() above throws on an empty list.
        value.forEachIndexed { index, uri ->
            // 获取当前帧的目标尺寸
            val targetSize = (size ?: IntSize(1000, 1000))
            // Every frame uses the same target size, so the plain frames and the fade frames all
            // have matching dimensions.
            val width = targetSize.width
            val height = targetSize.height

            // 将图像 Uri 转换为位图对象
            val bitmap = state.context.uriToBitmap(uri, targetSize).copy(Bitmap.Config.ARGB_8888, true)

            // 创建与当前帧尺寸相同的位图
            val frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // Example: with a 1000x1000 target, an 800x600 image is drawn at (100, 200). An image
            // larger than the target gets negative offsets and loses equal margins on opposite
            // sides.
            val canvas = Canvas(frameBitmap)

            // 将原始图片绘制到新位图的中心位置
            canvas.drawBitmap(
                bitmap,
                ((width - bitmap.width) / 2f),  // 水平居中
                ((height - bitmap.height) / 2f), // 垂直居中
                null
            )

            // 将当前帧添加到 GIF 编码器中
            gifEncoder.addFrame(frameBitmap)

            // 如果启用了渐变效果，添加渐变帧
            if (gradientLevels > 1) {
                // 计算渐变的透明度层级
                val alphaSteps = (0..255 step (255 / gradientLevels)).toMutableSet()
                    .apply {
                        // With 2 levels the step is 127, which gives 0, 127 and 254. Adding 0 and
                        // 255 and sorting yields 255, 254, 127, 0, so each fade adds four frames,
                        // starting with the current image at full opacity.
                        add(0)
                        add(255)
                    }
                    .sortedDescending()
                // The last image has no successor, so no fade frames follow it and the GIF never
                // fades back to the first image.
                val nextBitmapUri = value.getOrNull(index + 1)
                if (nextBitmapUri != null) {
                    val nextBitmap = state.context.uriToBitmap(nextBitmapUri, targetSize).copy(Bitmap.Config.ARGB_8888, true).apply {
                        setHasAlpha(true)
                    }
                    // combinedBitmap holds only the next image and is reused for every step.
                    // overlay returns a new bitmap, so combinedBitmap itself is never drawn on.
                    val combinedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

                    val combinedCanvas = Canvas(combinedBitmap)

                    // 将下一帧绘制到合成画布上
                    combinedCanvas.drawBitmap(
                        nextBitmap,
                        ((width - nextBitmap.width) / 2f),
                        ((height - nextBitmap.height) / 2f),
                        null
                    )

                    // 为每一层透明度生成帧
                    alphaSteps.forEach { alpha ->
                        // 创建一个新的位图用于当前透明度的帧
                        val alphaBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true).apply { setHasAlpha(true) }
                        // A fresh copy for each step keeps bitmap unmasked for the following
                        // steps, so the current frame fades out over the next one.
                        val gradientCanvas = Canvas(alphaBitmap)
                        // DST_IN multiplies each pixel's alpha in the copy by alpha / 255. A value
                        // of 255 leaves it unchanged, 127 makes it about half transparent, and 0
                        // clears it, so that step shows only the next image.
                        gradientCanvas.drawColor(
                            Color.Black.copy(alpha = alpha / 255f).toArgb(),
                            PorterDuff.Mode.DST_IN
                        )

                        // 将当前透明度的帧合并到合成位图中
                        gifEncoder.addFrame(combinedBitmap.overlay(alphaBitmap))
                    }
                }
            }
        }

        // 完成 GIF 编码
        gifEncoder.finish()
        // Read only after finish has completed the GIF data in outputStream. The downstream then
        // receives the whole file in a single emit.
        val gifData = outputStream.toByteArray()

        // 将生成的 GIF 数据发送给下游收集器
        downstream.emit(gifData)
    }
}
