package app.auth

import app.account.core.request.AccountRequest
import app.init.UserInfoManager
import com.ll.llgame.module.account.view.activity.AuthActivity
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper

/**
 * Checks that the signed-in session is still accepted by the server before a game is opened with
 * it: logged out → onNeedLogin; the server no longer knows the session (1001) → the stale session
 * is dropped and onNeedLogin; any other failure → onFail; accepted → onSuccess.
 */
object AuthHelper {
    private const val SESSION_INVALID = 1001

    @JvmStatic
    fun checkAuth(callback: AuthActivity.AuthCallback) {
        if (!UserInfoManager.getUserInfo().isLoggedIn) {
            callback.onNeedLogin()
            return
        }
        val sent = AccountRequest.requestUserInfo(object : ChatDataCallback {
            override fun onSuccess(result: ResponseWrapper) {
                callback.onSuccess()
            }

            override fun onFail(result: ResponseWrapper) {
                if (result.errorCode == SESSION_INVALID) {
                    UserInfoManager.resetUserInfo()
                    callback.onNeedLogin()
                } else {
                    callback.onFail("error ${result.errorCode}")
                }
            }

            override fun onProgress(progress: Int, total: Int) {}
        })
        if (!sent) {
            callback.onFail(null)
        }
    }
}
