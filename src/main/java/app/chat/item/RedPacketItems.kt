package app.chat.item

import android.view.View
import base.chat.im.module.redpackage.model.RedPackageCollapseItem
import com.chad.library.adapter.base.entity.ShareGroupListItem

/** Rows of the per-game red-packet list (RedPacketGroupPresenter), by the group adapter's view types. */

/** The game card at the top of the recent list (2001); shareTitle holds the game's icon URL. */
class RecentTitleItem : ShareGroupListItem() {
    var gameName: String = ""
    var shareTitle: String = ""
    /** The name RedPackageGameCardHolder reads shareTitle by. */
    val gameIcon: String get() = shareTitle
    override fun getItemType(): Int = 2001
}

/**
 * One kind of blessing packet with its packets as children (2002); expands to show them, followed
 * by a row that collapses them again. RedPackageGroupHolder reads it under other names: the
 * packets left, those expiring soon (count), the send button's listener (onClick), the game
 * (groupId = the app id) and whether it takes the compact layout (isRecent).
 */
class RedPacketGroup : ShareGroupListItem() {
    var id: Long = 0
    var count: Int = 0
    var title: String = ""
    var gameName: String = ""
    var groupId: Long = 0
    var isRecent: Boolean = false
    var onClick: View.OnClickListener? = null
    private val items = ArrayList<ShareGroupListItem>()
    private val collapseRow = RedPackageCollapseItem()
    val allLeftCount: Int get() = items.size
    val expiredCount: Int get() = count
    val clickListener: View.OnClickListener? get() = onClick
    val appId: Long get() = groupId

    fun needsLayoutUpdate(): Boolean = isRecent

    fun addItem(item: ShareGroupListItem) {
        items.add(item)
    }

    fun getItem(index: Int): ShareGroupListItem = items[index]

    override fun getSubItems(): List<ShareGroupListItem> = items + collapseRow.also { it.childCount = items.size }

    override fun getItemType(): Int = 2002
}

/**
 * One packet of a group (2003): amount (when it was gained) and time (when it runs out) in ms.
 * RedPackageItemHolder reads it under other names: gainTime, expireTime, isExpiringSoon (isRecent),
 * isCompact (isRecentGroup), isIndicatorVisible (isFirst), isLastItem (isLast).
 */
class RedPackageData : ShareGroupListItem() {
    var amount: Long = 0
    var time: Long = 0
    var isRecent: Boolean = false
    var isRecentGroup: Boolean = false
    var isFirst: Boolean = false
    var isLast: Boolean = false
    val gainTime: Long? get() = amount
    val expireTime: Long? get() = time
    val isExpiringSoon: Boolean get() = isRecent
    val isCompact: Boolean get() = isRecentGroup
    val isIndicatorVisible: Boolean get() = isFirst
    val isLastItem: Boolean get() = isLast
    override fun getItemType(): Int = 2003
}

/**
 * The "nothing here" row (2005), optionally sized (dp) and with a tap action. GameRedPackageNoDataHolder
 * reads it as widthDp, heightDp, showAction (showEmpty: the action button shows) and clickListener.
 */
class EmptyItem : ShareGroupListItem() {
    var showEmpty: Boolean = false
    var width: Float = 0f
    var height: Float = 0f
    var onClick: View.OnClickListener? = null
    var marginTop: Float = 0f
    val widthDp: Float get() = width
    val heightDp: Float get() = height
    val showAction: Boolean get() = showEmpty
    val clickListener: View.OnClickListener? get() = onClick
    override fun getItemType(): Int = 2005
}

/** The tip row above the groups (2006). */
class SectionHeaderItem : ShareGroupListItem() {
    override fun getItemType(): Int = 2006
}
