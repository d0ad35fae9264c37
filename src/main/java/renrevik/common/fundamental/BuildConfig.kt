package renrevik.common.fundamental

import renrevik.common.fundamental.constants.Market

/**
 * Build constants: which app market this build is for.
 */
object BuildConfig {
    const val MARKET: String = Market.OFFICIAL
}
