/*
 * Holds one chat menu entry: its icon, title, action code, group and session ids, link, and
 * optional group activities. The getters reuse updateTime and subtitle as the game id and group
 * name. The overridden list hooks make every item enabled and clickable but not selectable, always
 * with item type 0.
 */
package app.chat.model

import com.chad.library.adapter.base.entity.ShareGroupListItem
import app.proto.GroupActivity
import com.veltevio.chat_v2.R
import java.util.ArrayList

class ChatMenuItem : ShareGroupListItem() {
    var iconRes = R.drawable.ic_chat_quick_entrance
    var title: String = ""
    var subtitle: String = ""
    var updateTime: Long = 0
    /**
     * Stays null unless filled; the session menu builder fills it only for the group activity
     * entry.
     */
    var children: ArrayList<GroupActivity>? = null
    var visible: Boolean = false
    /**
     * Defaults to quick entrance; the companion codes 1000 to 1003 tell entries apart.
     */
    var actionCode: Int = MENU_QUICK_ENTRANCE
    var groupId = 0L
    var sessionId: String = ""
    var url: String = ""
    /** The game id and group name the menu builder keeps in updateTime and subtitle, and visible. */
    val gameId: Long get() = updateTime
    val groupName: String get() = subtitle
    val isVisible: Boolean get() = visible

    override fun isEnabled(): Boolean {
        return true
    }

    override fun getItemType(): Int {
        return 0
    }

    override fun isClickable(): Boolean {
        return true
    }

    override fun isSelectable(): Boolean {
        return false
    }

    companion object {
        const val MENU_QUICK_ENTRANCE = 1000
        const val MENU_GROUP_NOTICE = 1001
        const val MENU_GROUP_ACTIVITY = 1002
        const val MENU_CUSTOMER_SERVICE = 1003
    }
}
