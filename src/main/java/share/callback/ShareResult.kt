package share.callback

/** How a share ended on a channel: resultCode 2 shared, 1 cancelled, anything else failed (also read as state / code). */
class ShareResult(val resultCode: Int, val channel: Int) {
    val state: Int get() = resultCode
    val code: Int get() = resultCode

    override fun toString(): String = when (resultCode) {
        2 -> "分享成功"
        1 -> "分享已取消"
        else -> "分享失败"
    }
}
