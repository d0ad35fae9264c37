/*
 * Registers the image AIGC destinations on a navigation graph as type-safe routes. The six tool
 * routes share one ImageAigcScreen wrapper with the same permission, review and back-navigation
 * settings, and differ only in the content composable passed as its trailing lambda. The head-shot
 * list is added only when an editor callback is supplied. The editor route is always added and
 * reads its id from the back stack entry.
 */
package renrevik.image.aigc

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import renrevik.image.aigc.ui.HeadShotEditorPage
import renrevik.image.aigc.ui.HeadShotListPage

/**
 * navigateUp is shared by every destination. defaultRequestPermissions reaches the six tool
 * screens and the editor, while needPoliticalReview reaches only the six tool screens.
 */
fun NavGraphBuilder.imageAigcGraph(
    navigateUp: () -> Unit,
    defaultRequestPermissions: Boolean = true,
    needPoliticalReview: Boolean = false,
    navigateToEditor: ((id: Int) -> Unit)? = null,
) {
    composable<ImageAigcRoutes.Anime> {
        ImageAigcScreen(
            requestPermissions = defaultRequestPermissions,
            navigateUp = navigateUp,
            needPoliticalReview = needPoliticalReview,
        ) {
            AnimeContent()
        }
    }
    composable<ImageAigcRoutes.DeOldify> {
        ImageAigcScreen(
            requestPermissions = defaultRequestPermissions,
            navigateUp = navigateUp,
            needPoliticalReview = needPoliticalReview,
        ) {
            DeOldifyContent()
        }
    }
    composable<ImageAigcRoutes.FaceRestoration> {
        ImageAigcScreen(
            requestPermissions = defaultRequestPermissions,
            navigateUp = navigateUp,
            needPoliticalReview = needPoliticalReview,
        ) {
            FaceRestorationContent()
        }
    }
    composable<ImageAigcRoutes.LamaCleaner> {
        ImageAigcScreen(
            requestPermissions = defaultRequestPermissions,
            navigateUp = navigateUp,
            needPoliticalReview = needPoliticalReview,
        ) {
            LamaCleanerContent()
        }
    }
    composable<ImageAigcRoutes.RemoveBackground> {
        ImageAigcScreen(
            requestPermissions = defaultRequestPermissions,
            navigateUp = navigateUp,
            needPoliticalReview = needPoliticalReview,
        ) {
            RemoveBackgroundContent()
        }
    }
    composable<ImageAigcRoutes.SuperResolution> {
        ImageAigcScreen(
            requestPermissions = defaultRequestPermissions,
            navigateUp = navigateUp,
            needPoliticalReview = needPoliticalReview,
        ) {
            SuperResolutionContent()
        }
    }
    // When navigateToEditor is null, the HeadShotList destination is left out of the graph, and
    // the smart cast inside lets the callback be passed as non-null.
    if(navigateToEditor != null) {
        composable<ImageAigcRoutes.HeadShotList>{
            HeadShotListPage(
                navigateUp = navigateUp,
                navigateToEditor = navigateToEditor,
            )
        }
    }
    composable<ImageAigcRoutes.HeadShotEditor> { backStackEntry ->
        val editor: ImageAigcRoutes.HeadShotEditor = backStackEntry.toRoute()
        HeadShotEditorPage(
            defaultRequestPermissions = defaultRequestPermissions,
            id = editor.id,
            navigateUp = navigateUp,
        )
    }
}
