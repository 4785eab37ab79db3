package app.channel

/** The product id the report server knows this app by. */
object ProductInfo {
    val productId: Int
        get() = AdConfig.productType.number
}
