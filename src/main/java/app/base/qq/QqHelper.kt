package app.base.qq

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.util.log.Logger

/** Opens a QQ group card or a QQ chat in the installed QQ app through its URL schemes. */
object QqHelper {
    @JvmStatic
    fun openQqGroup(activity: Activity?, qq: String) {
        open(activity, "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=$qq&card_type=group&source=qrcode")
    }

    @JvmStatic
    fun openQqChat(activity: Activity?, qq: String) {
        open(activity, "mqqwpa://im/chat?chat_type=wpa&uin=$qq")
    }

    private fun open(activity: Activity?, uri: String) {
        if (activity == null) {
            return
        }
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        } catch (e: Exception) {
            Logger.logException("QqHelper", e)
        }
    }
}
