/*
 * Member row of view type 2000. allItem marks the everyone entry, and labelRes holds a role badge
 * drawable or -1.
 */
package team.member.model

import android.view.View
import com.chad.library.adapter.base.entity.ShareGroupListItem

class TeamMemberItem : ShareGroupListItem() {
    var nickName = ""
    var account = ""
    var labelRes = -1
    var clickListener: View.OnClickListener? = null
    var allItem: Boolean = false

    override fun getItemType(): Int = 2000
    override fun isEnabled(): Boolean = true
    override fun isSelectable(): Boolean = false
    override fun isSticky(): Boolean = false
}
