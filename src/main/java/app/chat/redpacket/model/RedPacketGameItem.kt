/*
 * Describes one game row in the red-packet history list; RedPacketHistoryPresenter copies each
 * server game entry into these fields as they stand.
 */
package app.chat.redpacket.model

import com.chad.library.adapter.base.entity.ShareGroupListItem

class RedPacketGameItem : ShareGroupListItem() {
    var gameId: Long = 0
    var appName: String = ""
    var thumbnailUrl: String = ""
    var amount: Long = 0
    var count: Int = 0
    var type: Int = 0
    var state: Int = 0


    /**
     * Every instance returns the same constant 2000, so the adapter treats all game rows as one
     * view type.
     */
    override fun getItemType(): Int {
        return 2000
    }

    /**
     * Rows can be clicked and selected but not long-clicked.
     */
    override fun isClickable(): Boolean {
        return true
    }

    override fun isLongClickable(): Boolean {
        return false
    }

    override fun isSelectable(): Boolean {
        return true
    }
}
