package com.renrevik.headshot.ui.headshot

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.serialization.Serializable
import renrevik.common.basic.route.TrialRoute
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.image.aigc.headshot.utils.HeadShotParameterUtils

/**
 * The page of one ID-photo preset; temp is its HeadShotParameter id.
 */
@Serializable
data class HeadShotParameterRoute(val temp: Int)

// Interim (issue 6)
@Composable
fun HeadShotParameterPage(id: Int, navigateUp: () -> Unit, navigateWithTrial: (TrialRoute) -> Unit) {
    val parameter = HeadShotParameterUtils.getHeadShotParameterById(id)
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = { RenrevikTopBar(title = parameter.name, navigateUp = navigateUp) }) {
        Box(modifier = Modifier.padding(it))
    }
}
