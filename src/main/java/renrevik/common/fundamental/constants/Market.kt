package renrevik.common.fundamental.constants

/**
 * App markets a build can be made for.
 */
object Market {
    const val OFFICIAL: String = "official"
    const val HUAWEI: String = "huawei"
}
