package renrevik.common.basic.widget

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * AnimatedContent with the app's default transition; content gets the state it is drawing.
 */
@Composable
fun <S> BasicAnimateContent(
    targetState: S,
    modifier: Modifier = Modifier,
    content: @Composable AnimatedContentScope.(S) -> Unit,
) {
    AnimatedContent(targetState = targetState, modifier = modifier, label = "BasicAnimateContent", content = content)
}
