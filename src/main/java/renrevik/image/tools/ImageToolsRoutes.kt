/*
 * Defines the closed set of image tool pages as serializable singleton routes, each giving a
 * display name and a preferences key name. Trial state is not kept here: both TrialRoute hooks
 * hand the route object itself to ImageToolsTrialManager. Adding a page therefore means adding one
 * data object with its own two strings.
 */
package renrevik.image.tools

import android.content.Context
import kotlinx.serialization.Serializable
import renrevik.common.basic.route.TrialRoute

/**
 * 页面路由
 */
sealed interface ImageToolsRoutes : TrialRoute {

    /**
     * Answers through ImageToolsTrialManager, passing this route so the answer is given per page.
     */
    override fun hasTrial(): Boolean = ImageToolsTrialManager.hasTrial(this)

    override fun trialed(context: Context) {
        // Forwards the caller's context together with this route to ImageToolsTrialManager.
        ImageToolsTrialManager.trialed(context, this)
    }

    /**
     * 取色器
     */
    @Serializable
    data object PickColor : ImageToolsRoutes {
        override val name: String = "取色器"
        /**
         * Key names share the image_tools_ prefix and differ for each object, which keeps each
         * page's entry apart.
         */
        override val preferencesKeyName: String = "image_tools_pick_color"
    }

    /**
     * 色彩工具
     */
    @Serializable
    data object ColorTools : ImageToolsRoutes {
        override val name: String = "色彩工具"
        override val preferencesKeyName: String = "image_tools_color_tools"
    }

    /**
     * 图片水印
     */
    @Serializable
    data object Watermark : ImageToolsRoutes {
        override val name: String = "图片水印"
        override val preferencesKeyName: String = "image_tools_watermark"
    }

    /**
     * 渐变制作
     */
    @Serializable
    data object Gradient : ImageToolsRoutes {
        override val name: String = "渐变制作"
        override val preferencesKeyName: String = "image_tools_gradient"
    }

    /**
     * 噪点图片
     */
    @Serializable
    data object NoiseImage : ImageToolsRoutes {
        override val name: String = "噪点图片"
        override val preferencesKeyName: String = "image_tools_noise_image"
    }

    /**
     * 格式转换
     */
    @Serializable
    data object Format : ImageToolsRoutes {
        override val name: String = "格式转换"
        override val preferencesKeyName: String = "image_tools_format"
    }

    /**
     * 二维码制作
     */
    @Serializable
    data object QRCode : ImageToolsRoutes {
        override val name: String = "二维码制作"
        override val preferencesKeyName: String = "image_tools_qrcode"
    }

    /**
     * GIF 工具
     */
    @Serializable
    data object GIFTool : ImageToolsRoutes {
        override val name: String = "GIF 工具"
        override val preferencesKeyName: String = "image_tools_gif_tool"
    }

    /**
     * PDF 工具
     */
    @Serializable
    data object PDFTool : ImageToolsRoutes {
        override val name: String = "PDF 工具"
        override val preferencesKeyName: String = "image_tools_pdf_tool"
    }

    /**
     * ZIP 工具
     */
    @Serializable
    data object Zip : ImageToolsRoutes {
        override val name: String = "ZIP 工具"
        /**
         * This key drops the _tool suffix that the GIF and PDF keys carry.
         */
        override val preferencesKeyName: String = "image_tools_zip"
    }
}
