/*
 * Wraps general item, rule and announcement proto data as one adapter list entry. Each constructor
 * copies title and content; item and announcement data also copy the id and the meta subtitle and
 * footer. Every entry reports item type 0 and is enabled, collapsed and selectable.
 */
package chat.model

import com.chad.library.adapter.base.entity.ShareGroupListItem
import proto.chat.AnnouncementData
import proto.chat.ItemData
import proto.chat.RuleData

class ChatItem: ShareGroupListItem {
    var id: Int = 0
    var title: String? = ""
    var content: String? = ""
    var subtitle: String? = ""
    var footer: String? = ""
    var visible: Boolean = true

    constructor(data: ItemData) {
        this.title = data.getTitle()
        this.content = data.getContent()
        // A missing meta leaves subtitle and footer null rather than empty.
        this.subtitle = data.getMeta()?.getSubtitle()
        this.footer = data.getMeta()?.getFooter()
        this.id = data.getId().toInt()
    }

    /**
     * Rule entries keep id 0 and empty subtitle and footer, because rule data supplies only title
     * and content.
     */
    constructor(data: RuleData) {
        this.title = data.getTitle()
        this.content = data.getContent()
    }

    constructor(data: AnnouncementData) {
        this.title = data.getTitle()
        this.content = data.getContent()
        this.subtitle = data.getMeta()?.getSubtitle()
        this.footer = data.getMeta()?.getFooter()
        this.id = data.getId()
    }

    override fun getItemType(): Int {
        return 0
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun isExpanded(): Boolean {
        return false
    }

    override fun isSelectable(): Boolean {
        return true
    }
}
