/*
 * Exposes display text for a PostInfo's qaPost, its formatted time and IP address, each empty when
 * the value is absent.
 */
package app.feed.item

import android.text.TextUtils
import app.proto.PostInfo
import app.util.DateFormatter
import app.base.item.BasePostItem

class QaPostItem(info: PostInfo) : BasePostItem(info) {
    val formattedTime: String
        get() = if (info.qaPost.getBase().getTime() > 0) DateFormatter.format1(
            info.qaPost.getBase().getTime() * 1000
        ) else ""

    val ipAddress: String
        get() = if (!TextUtils.isEmpty(info.qaPost.getBase()?.getIpAddress())) info.qaPost.getBase()!!.getIpAddress() else ""

    override fun d(): Int {
        return 11301
    }
}
