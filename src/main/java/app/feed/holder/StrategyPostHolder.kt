/*
 * Wraps the strategy post of a PostInfo as a selectable list entry whose position defaults to its
 * stats count. info is lateinit, so it must be assigned before position, formattedTime or
 * updatePositionIfMatch is used, or Kotlin throws UninitializedPropertyAccessException.
 */
package app.feed.holder

import app.util.DateFormatter
import app.proto.PostInfo
import com.chad.library.adapter.base.entity.ShareGroupListItem

class StrategyPostHolder : ShareGroupListItem() {
    lateinit var info: PostInfo
    // Lazily taken from the post's stats count
    var position: Int = -1
        get() {
            // -1 marks the value as unread, and a missing strategyPost, base or stats stores 0.
            if (field == -1) {
                field = if (info.strategyPost != null && info.strategyPost.getBase() != null && info.strategyPost.getBase().getStats() != null) info.strategyPost.getBase().getStats().getCount() else 0
            }
            return field
        }
    var selected: Boolean = false

    override fun d(): Int {
        return 10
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
        get() = DateFormatter.format1(info.strategyPost.getBase().getTime() * 1000)

    fun updatePositionIfMatch(statsId: Long, position: Int) {
        if (info.strategyPost != null && info.strategyPost.getBase() != null && statsId == info.strategyPost.getBase().getId()) {
            this.position = position
        }
    }
}
