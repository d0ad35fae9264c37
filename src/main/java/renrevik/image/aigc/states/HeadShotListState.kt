package renrevik.image.aigc.states

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberHeadShotListState(): HeadShotListState {
    // One instance survives recompositions and is lost when this leaves composition.
    return remember { HeadShotListState() }
}

// Interim (issue 6)
class HeadShotListState
