/*
 * Names the AI image tools' navigation destinations as one sealed set of serializable routes, so
 * each can be passed around as a typed navigation target. Every route gives TrialRoute a display
 * label and a preferences key, and no two keys are the same, so each tool has its own entry. Only
 * HeadShotEditor carries data: the chosen preset's id.
 */
package renrevik.image.aigc

import kotlinx.serialization.Serializable
import renrevik.common.basic.route.TrialRoute

/**
 * 页面路由; each takes its free try through TrialRoute.
 */
sealed interface ImageAigcRoutes : TrialRoute {

    /**
     * 动漫风格
     */
    @Serializable
    data object Anime : ImageAigcRoutes {
        /**
         * name is the label users see; preferencesKeyName is a storage key, so changing a key's
         * text makes the code read a different entry.
         */
        override val name: String = "动漫风格"
        override val preferencesKeyName: String = "image_aigc_anime"
    }

    /**
     * 老照片上色
     */
    @Serializable
    data object DeOldify : ImageAigcRoutes {
        override val name: String = "老照片上色"
        override val preferencesKeyName: String = "image_aigc_deoldify"
    }

    /**
     * 人脸修复
     */
    @Serializable
    data object FaceRestoration : ImageAigcRoutes {
        override val name: String = "人脸修复"
        override val preferencesKeyName: String = "image_aigc_face_restoration"
    }

    /**
     * 智能消除
     */
    @Serializable
    data object LamaCleaner : ImageAigcRoutes {
        override val name: String = "智能消除"
        override val preferencesKeyName: String = "image_aigc_lama_cleaner"
    }

    /**
     * 抠图
     */
    @Serializable
    data object RemoveBackground : ImageAigcRoutes {
        override val name: String = "抠图"
        override val preferencesKeyName: String = "image_aigc_remove_background"
    }

    /**
     * 超分辨率
     */
    @Serializable
    data object SuperResolution : ImageAigcRoutes {
        override val name: String = "超分辨率"
        override val preferencesKeyName: String = "image_aigc_super_resolution"
    }

    /**
     * 证件照列表
     */
    @Serializable
    data object HeadShotList : ImageAigcRoutes {
        /**
         * This name is also the title in the preset list page's top bar.
         */
        override val name: String = "证件照"
        override val preferencesKeyName: String = "image_aigc_head_shot_list"
    }

    /**
     * 证件照编辑; every preset shares the one try.
     */
    @Serializable
    data class HeadShotEditor(val id: Int) : ImageAigcRoutes {
        override val name: String = "证件照编辑"
        /**
         * The key is a constant and is not built from id, so HeadShotEditor(0) and
         * HeadShotEditor(138) use the same entry.
         */
        override val preferencesKeyName: String = "image_aigc_head_shot_editor"
    }
}
