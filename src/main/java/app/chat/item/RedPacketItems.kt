package app.chat.item

import android.view.View
import com.chad.library.adapter.base.entity.ShareGroupListItem

/** Rows of the per-game red-packet list (RedPacketGroupPresenter), by the group adapter's view types. */

/** The game card at the top of the recent list (2001). */
class RecentTitleItem : ShareGroupListItem() {
    var gameName: String = ""
    var shareTitle: String = ""
    override fun getItemType(): Int = 2001
}

/** One kind of blessing packet with its packets as children (2002); expands to show them. */
class RedPacketGroup : ShareGroupListItem() {
    var id: Long = 0
    var count: Int = 0
    var title: String = ""
    var gameName: String = ""
    var groupId: Long = 0
    var isRecent: Boolean = false
    var onClick: View.OnClickListener? = null
    private val items = ArrayList<ShareGroupListItem>()

    fun addItem(item: ShareGroupListItem) {
        items.add(item)
    }

    fun getItem(index: Int): ShareGroupListItem = items[index]

    override fun getSubItems(): List<ShareGroupListItem> = items

    override fun getItemType(): Int = 2002
}

/** One packet of a group (2003): amount and time in ms. */
class RedPackageData : ShareGroupListItem() {
    var amount: Long = 0
    var time: Long = 0
    var isRecent: Boolean = false
    var isRecentGroup: Boolean = false
    var isFirst: Boolean = false
    var isLast: Boolean = false
    override fun getItemType(): Int = 2003
}

/** The "nothing here" row (2005), optionally sized (dp) and with a tap action. */
class EmptyItem : ShareGroupListItem() {
    var showEmpty: Boolean = false
    var width: Float = 0f
    var height: Float = 0f
    var onClick: View.OnClickListener? = null
    override fun getItemType(): Int = 2005
}

/** The tip row above the groups (2006). */
class SectionHeaderItem : ShareGroupListItem() {
    override fun getItemType(): Int = 2006
}
