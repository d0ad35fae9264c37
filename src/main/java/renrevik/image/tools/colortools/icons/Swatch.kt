package renrevik.image.tools.colortools.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.vector.ImageVector

private val swatchIcon: ImageVector by lazy {
    materialIcon(name = "Filled.Swatch") {
        materialPath(pathFillType = PathFillType.EvenOdd) {
            // an upright colour card with a hole near its foot, and a second card fanned out
            // beside it
            moveTo(4f, 3f)
            horizontalLineToRelative(7f)
            verticalLineToRelative(18f)
            horizontalLineToRelative(-7f)
            close()
            moveTo(6f, 17f)
            arcToRelative(1.5f, 1.5f, 0f, true, false, 3f, 0f)
            arcToRelative(1.5f, 1.5f, 0f, true, false, -3f, 0f)
            close()
            moveTo(13f, 6f)
            lineToRelative(6f, 2.5f)
            lineToRelative(-6f, 12f)
            close()
        }
    }
}

/**
 * A swatch of colour cards, for the shading card.
 */
val Icons.Filled.swatch: ImageVector get() = swatchIcon
