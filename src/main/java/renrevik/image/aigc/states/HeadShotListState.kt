/*
 * Gives the headshot list page a remembered holder of the preset parameter list.
 */
package renrevik.image.aigc.states

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import renrevik.image.aigc.headshot.utils.HeadShotParameter
import renrevik.image.aigc.headshot.utils.HeadShotParameterUtils

@Composable
fun rememberHeadShotListState(): HeadShotListState {
    return remember { HeadShotListState() }
}

/**
 * The presets the list page offers.
 */
class HeadShotListState {
    /**
     * Read once when the state is constructed; later changes to the source reference are not
     * picked up.
     */
    val headShotParameters: List<HeadShotParameter> = HeadShotParameterUtils.headShotParameters
}
