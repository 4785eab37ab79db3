package app.im.common.callback

/** Answer of a team or member fetch: success, the result (null on failure) and the IM result code. */
interface TeamCallback<T> {
    fun onResult(success: Boolean, result: T?, code: Int)
}
