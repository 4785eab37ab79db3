/*
 * Gives a strategy post's formatted time and IP address for a BasePostItem, both falling back to
 * an empty string.
 */
package app.feed.item

import android.text.TextUtils
import app.proto.PostInfo
import app.util.DateFormatter
import app.base.item.BasePostItem

class StrategyPostItem(info: PostInfo) : BasePostItem(info) {
    val formattedTime: String
        get() = if (info.strategyPost.getBase().getTime() > 0) DateFormatter.format1(
            info.strategyPost.getBase().getTime() * 1000
        ) else ""

    val ipAddress: String
        get() = if (!TextUtils.isEmpty(info.strategyPost.getBase()?.getIpAddress())) info.strategyPost.getBase()!!.getIpAddress() else ""

    override fun d(): Int {
        return 10
    }
}
