// Stand-in for the WeChat login SDK's auth-code request, which can't be had here (no WeChat app):
// the request answers no code (null) unless a test's own call sets one.
package share.wechat

object WeChatAuthHelper {
    fun interface AuthCodeListener {
        fun onCodeReceived(code: String?)
    }

    /** The code the next request answers with. */
    @Volatile
    var nextCode: String? = null

    @JvmStatic
    fun requestAuthCode(listener: AuthCodeListener) {
        listener.onCodeReceived(nextCode)
    }
}
