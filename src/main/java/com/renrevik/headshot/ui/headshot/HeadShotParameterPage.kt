package com.renrevik.headshot.ui.headshot

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.serialization.Serializable
import renrevik.common.basic.route.TrialRoute
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.image.aigc.ImageAigcRoutes
import renrevik.image.aigc.headshot.utils.HeadShotParameterUtils

/**
 * The page of one ID-photo preset, by its HeadShotParameter id.
 */
@Serializable
data class HeadShotParameterRoute(val id: Int)

/**
 * One preset's name, print size and pixel size; the button opens the editor for it through the
 * trial.
 */
@Composable
fun HeadShotParameterPage(id: Int, navigateUp: () -> Unit, navigateWithTrial: (TrialRoute) -> Unit) {
    val parameter = remember(id) { HeadShotParameterUtils.getHeadShotParameterById(id) }
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = { RenrevikTopBar(title = parameter.name, navigateUp = navigateUp) }) {
        Column(
            modifier = Modifier
                .padding(it)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            ListItem(
                headlineContent = { Text(text = "打印尺寸") },
                trailingContent = { Text(text = "${parameter.mmSize.width}mm x ${parameter.mmSize.height}mm") }
            )
            ListItem(
                headlineContent = { Text(text = "像素尺寸") },
                trailingContent = { Text(text = "${parameter.pxSize.width}px x ${parameter.pxSize.height}px") }
            )
            Button(
                modifier = Modifier.fillMaxWidth(),
                onClick = { navigateWithTrial(ImageAigcRoutes.HeadShotEditor(parameter.id)) }
            ) {
                Text(text = "开始制作")
            }
        }
    }
}
