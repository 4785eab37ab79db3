/*
 * Picks one of six post variants inside a PostInfo by postType (0 normal, 1 video, 2 poll, 3
 * topic, 4 reply, 5 repost) and derives a d() number, IP address and formatted time from that
 * variant's base. Both text getters return an empty string when the type is unknown or the value
 * is missing.
 */
package app.feed.item

import android.text.TextUtils
import app.proto.PostBase
import app.proto.PostInfo
import app.util.DateFormatter
import app.base.item.BasePostItem

class TypedPostItem(info: PostInfo) : BasePostItem(info) {
    // View type per post type; unknown types fall back to 11302
    override fun d(): Int {
        when (info.postType) {
            0 -> return 11302
            1 -> return 11303
            2 -> return 11304
            3 -> return 11305
            4 -> return 11306
            5 -> return 11307
        }
        // Any postType outside 0 to 5, such as 9, returns the same 11302 as type 0.
        return 11302
    }
    val ipAddress: String
        get() {
            val base: PostBase?
            when (info.postType) {
                0 -> base = info.normalPost.getBase()
                1 -> base = info.videoPost.getBase()
                2 -> base = info.pollPost.getBase()
                3 -> base = info.topicPost.getBase()
                4 -> base = info.replyPost.getBase()
                5 -> base = info.repostPost.getBase()
                else -> base = null
            }
            return if (base != null && !TextUtils.isEmpty(base.getIpAddress())) {
                base.getIpAddress()
            } else ""
        }
    val formattedTime: String
        get() {
            val base: PostBase?

            when (info.postType) {
                0 -> base = info.normalPost.getBase()
                1 -> base = info.videoPost.getBase()
                2 -> base = info.pollPost.getBase()
                3 -> base = info.topicPost.getBase()
                4 -> base = info.replyPost.getBase()
                5 -> base = info.repostPost.getBase()
                else -> base = null
            }

            // Non-positive times give empty text; for postType 3 with time 12, the topic base
            // yields format1(12000).
            return if (base != null && base.getTime() > 0) DateFormatter.format1(base.getTime() * 1000) else ""
        }
}
