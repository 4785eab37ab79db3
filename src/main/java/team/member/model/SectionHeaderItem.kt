/*
 * List row for a non-sticky section title. It shares view type 2001 with StickyTitleItem and
 * differs from it only in stickiness.
 */
package team.member.model

import com.chad.library.adapter.base.entity.ShareGroupListItem

class SectionHeaderItem : ShareGroupListItem() {
    var title: String = ""

    override fun getItemType(): Int = 2001
    override fun isEnabled(): Boolean = true
    override fun isSelectable(): Boolean = false
    override fun isSticky(): Boolean = false
}
