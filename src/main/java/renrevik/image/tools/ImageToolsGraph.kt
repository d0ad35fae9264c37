/*
 * Registers the image tool destinations on a navigation graph, binding each typed ImageToolsRoutes
 * entry to its screen and passing the same navigateUp callback to each. Format, Watermark and
 * PickColor first show a single-image picker and build their page from the chosen uri; the other
 * routes open their page directly.
 */
package renrevik.image.tools

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import renrevik.image.basic.ImageSinglePickerScreen
import renrevik.image.tools.colortools.ColorToolsPage
import renrevik.image.tools.format.ImageFormatPage
import renrevik.image.tools.gif.GIFToolScreen
import renrevik.image.tools.gradient.PalettePage
import renrevik.image.tools.noise.NoiseImagePage
import renrevik.image.tools.pdf.PDFToolScreen
import renrevik.image.tools.pickcolor.PickColorPage
import renrevik.image.tools.qrcode.QRCodePage
import renrevik.image.tools.watermark.WatermarkPage
import renrevik.image.tools.zip.ZipPage

/**
 * defaultRequestPermissions reaches only the three picker-backed routes; the pages opened directly
 * never receive it.
 */
fun NavGraphBuilder.imageToolsGraph(
    defaultRequestPermissions: Boolean = true,
    navigateUp: () -> Unit,
) {
    composable<ImageToolsRoutes.PDFTool> {
        PDFToolScreen(navigateUp)
    }
    composable<ImageToolsRoutes.GIFTool> {
        GIFToolScreen(navigateUp)
    }
    composable<ImageToolsRoutes.Format> {
        // The trailing lambda builds the tool page from the uri the picker supplies; Watermark and
        // PickColor below use the same pattern.
        ImageSinglePickerScreen(defaultRequestPermissions, navigateUp) { uri ->
            ImageFormatPage(uri, navigateUp)
        }
    }
    composable<ImageToolsRoutes.Watermark> {
        ImageSinglePickerScreen(defaultRequestPermissions, navigateUp) { uri ->
            WatermarkPage(uri, navigateUp)
        }
    }
    composable<ImageToolsRoutes.PickColor> {
        ImageSinglePickerScreen(defaultRequestPermissions, navigateUp) { uri ->
            PickColorPage(uri, navigateUp)
        }
    }
    composable<ImageToolsRoutes.NoiseImage> {
        NoiseImagePage(navigateUp)
    }
    composable<ImageToolsRoutes.Zip> {
        ZipPage(navigateUp)
    }
    composable<ImageToolsRoutes.Gradient> {
        PalettePage(navigateUp)
    }
    composable<ImageToolsRoutes.ColorTools> {
        ColorToolsPage(navigateUp)
    }
    composable<ImageToolsRoutes.QRCode> {
        QRCodePage(navigateUp)
    }
}
