// Stand-in for the carrier quick-login (one-tap phone sign-in) SDK behind its wrapper: that
// sign-in service can't be had here, so quick login always reports "not available" and a login
// attempt fails, which sends the app to its own login page.
package app.account.core.quick

class QuickLoginManager private constructor() {

    interface Callback {
        fun onSuccess()
        fun onFail()
    }

    fun isAvailable(): Boolean = false

    fun login(callback: Callback?) {
        callback?.onFail()
    }

    companion object {
        private val holder by lazy { QuickLoginManager() }

        @JvmStatic
        fun getInstance(): QuickLoginManager = holder
    }
}
