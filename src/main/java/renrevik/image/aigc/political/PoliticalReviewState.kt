package renrevik.image.aigc.political

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberPoliticalReviewState(): PoliticalReviewState {
    val context = androidx.compose.ui.platform.LocalContext.current
    // No keys: the first context is kept across recompositions.
    return remember {
        PoliticalReviewState(context)
    }
}

// Interim (issue 5)
class PoliticalReviewState(val context: Context)
