package app.util

import android.content.Context
import android.net.Uri
import app.init.ViewJumpManager
import common.util.AppContext

/** Web links: opening one in the in-app web page, and adding the signed-in user to one. */
object UrlUtils {
    /** Opens the link in the in-app web page. */
    @JvmStatic
    fun openUrl(context: Context?, url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        ViewJumpManager.openWebView(context ?: AppContext.getContext(), "", url)
    }

    /** The link with the user's uin, login key, channel and product added as query parameters (and [extra] when given). */
    @JvmStatic
    fun appendLoginInfo(url: String?, uin: String, loginKey: String?, channel: String?, productId: Int, extra: String?): String? {
        if (url.isNullOrEmpty()) {
            return url
        }
        val builder = StringBuilder(url)
        builder.append(if (url.contains("?")) "&" else "?")
        builder.append("uin=").append(Uri.encode(uin))
        builder.append("&loginkey=").append(Uri.encode(loginKey ?: ""))
        builder.append("&channelid=").append(Uri.encode(channel ?: ""))
        builder.append("&productid=").append(productId)
        if (!extra.isNullOrEmpty()) {
            builder.append("&").append(extra)
        }
        return builder.toString()
    }
}
