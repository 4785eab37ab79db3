package core.game.main.account.open.util

import android.content.pm.PackageManager
import app.init.UserInfoManager
import common.util.AppContext

/** Sign-in through an open platform account (WeChat) instead of the phone's SMS code. */
object OpenAccountUtil {
    private const val WX_PACKAGE = "com.tencent.mm"

    /**
     * Whether the phone sign-in goes on through WeChat: for the number of the account saved on
     * this device when that account has WeChat bound and WeChat is installed. Any other number (or
     * no code typed) signs in by its SMS code.
     */
    @JvmStatic
    fun shouldStartWxLogin(phone: String, code: String): Boolean {
        val user = UserInfoManager.getUserInfo()
        if (code.isEmpty() || phone != user.phoneNum || user.weChatNickName.isNullOrEmpty()) {
            return false
        }
        return try {
            AppContext.getContext().packageManager.getPackageInfo(WX_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
