/*
 * Sticky variant of the section title row, using the same view type 2001 as SectionHeaderItem.
 */
package team.member.model

import com.chad.library.adapter.base.entity.ShareGroupListItem

class StickyTitleItem : ShareGroupListItem() {
    var title: String = ""

    override fun getItemType(): Int = 2001
    override fun isEnabled(): Boolean = true
    override fun isSelectable(): Boolean = false
    override fun isSticky(): Boolean = true
}
