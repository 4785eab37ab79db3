package base.chat.im.module.redpackage.model

import com.chad.library.adapter.base.entity.ShareGroupListItem

/**
 * The row after an expanded kind of blessing packet (2004) that collapses it again; childCount is
 * how many packet rows sit between it and their group row.
 */
class RedPackageCollapseItem : ShareGroupListItem() {
    var childCount: Int = 0
    override fun getItemType(): Int = 2004
}
