/*
 * Wraps a PostInfo's normal post as a list entry with a selection flag and a position that
 * defaults to the post's stats count. updatePositionIfMatch overrides that position only for the
 * post whose base id matches.
 */
package app.feed.holder

import app.util.DateFormatter
import app.proto.PostInfo
import com.chad.library.adapter.base.entity.ShareGroupListItem

class NormalPostHolder : ShareGroupListItem() {
    var info: PostInfo? = null
    // Lazily taken from the post's stats count
    var position: Int = -1
        get() {
            // -1 means not yet read. A missing post, base or stats gives 0, which is then kept, so
            // the stats count is read only once.
            if (field == -1) {
                field = if (info != null && info!!.normalPost != null && info!!.normalPost.getBase() != null && info!!.normalPost.getBase().getStats() != null) info!!.normalPost.getBase().getStats().getCount() else 0
            }
            return field
        }
    var selected: Boolean = false

    override fun d(): Int {
        return 9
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
        get() = if (info == null) "" else DateFormatter.format1(info!!.normalPost.getBase().getTime() * 1000)

    fun updatePositionIfMatch(postId: Long, position: Int) {
        if (info != null && info!!.normalPost != null && info!!.normalPost.getBase() != null && postId == info!!.normalPost.getBase().getId()) {
            this.position = position
        }
    }
}
