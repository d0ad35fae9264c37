package renrevik.common.fundamental

import kotlinx.serialization.Serializable

/**
 * Routes of the pages every app shares: the member's page, the agreements and the payment page.
 */
sealed interface BasicRoutes {
    @Serializable
    data object Mine : BasicRoutes

    @Serializable
    data class Privacy(val type: PrivacyType) : BasicRoutes

    @Serializable
    data object Payment : BasicRoutes
}

/**
 * Which agreement the privacy page shows.
 */
enum class PrivacyType(val title: String) {
    VIP("会员服务协议"),
}
