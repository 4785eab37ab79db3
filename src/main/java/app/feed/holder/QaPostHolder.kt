/*
 * Holds a PostInfo's qaPost for a selectable list entry. The position falls back to the post's
 * stats count until it is assigned, and formattedTime formats the base time multiplied by 1000.
 */
package app.feed.holder

import app.util.DateFormatter
import app.proto.PostInfo
import com.chad.library.adapter.base.entity.ShareGroupListItem

class QaPostHolder : ShareGroupListItem() {
    var info: PostInfo? = null
    // Lazily taken from the post's stats count
    var position: Int = -1
        get() {
            // A value of -1 triggers one read, and a missing qaPost, base or stats leaves 0
            // stored.
            if (field == -1) {
                field = if (info != null && info!!.qaPost != null && info!!.qaPost.getBase() != null && info!!.qaPost.getBase().getStats() != null) info!!.qaPost.getBase().getStats().getCount() else 0
            }
            return field
        }
    var selected: Boolean = false

    override fun d(): Int {
        return 5
    }

    override fun e(): Boolean {
        return true
    }

    override fun f(): Boolean {
        return false
    }

    override fun g(): Boolean {
        return true
    }

    val formattedTime: String
        get() = if (info == null) "" else DateFormatter.format1(info!!.qaPost.getBase().getTime() * 1000)

    fun updatePositionIfMatch(postId: Long, position: Int) {
        // The match uses the qaPost's own id, not its base id as the answer holder does.
        if (info != null && info!!.qaPost != null && postId == info!!.qaPost.getId()) {
            this.position = position
        }
    }
}
