package lib.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.Uri.encode
import app.device.DeviceInfo
import app.util.log.Logger

object CommonUtils {
    /**
     * The sign-in parameters a web page asks for (getAuthentication, jumpToLogin): the user's uin
     * and login key with the device and product, as a query string.
     */
    @JvmStatic
    fun buildAuthParams(uin: String, loginKey: String?, device: DeviceInfo, productId: Int, extra: String?, encodeValues: Boolean): String {
        val values = linkedMapOf(
            "uin" to uin,
            "loginkey" to (loginKey ?: ""),
            "uuid" to device.uuid,
            "productid" to productId.toString(),
            "version" to device.version,
            "platformtype" to device.platformType.number.toString()
        )
        val query = values.entries.joinToString("&") { (k, v) -> k + "=" + if (encodeValues) encode(v) else v }
        return if (extra.isNullOrEmpty()) query else "$query&$extra"
    }

    /** Opens the URL in the system browser. */
    @JvmStatic
    fun openUrlInBrowser(context: Context, url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.logException("CommonUtils", e)
        }
    }
}
