package banner

/** Opens a banner through the handler of the product it belongs to (BannerHandlers). */
class BannerJumpManager private constructor() {
    /** Opens a banner; the callback (may be null) is told whether it was opened. */
    fun interface Handler {
        fun jump(info: BannerJumpInfo): Boolean
    }

    private var handler: Handler? = null

    fun setHandler(handler: Handler?) {
        this.handler = handler
    }

    fun jump(info: BannerJumpInfo, callback: ((Boolean) -> Unit)?) {
        val opened = handler?.jump(info) ?: false
        callback?.invoke(opened)
    }

    companion object {
        private val instance = BannerJumpManager()

        @JvmStatic
        fun getInstance(): BannerJumpManager = instance
    }
}
