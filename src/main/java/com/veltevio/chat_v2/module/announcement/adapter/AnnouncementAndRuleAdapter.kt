/*
 * Builds every row of the announcement-and-rule list from the same layout, whatever the view type.
 * It wraps each inflated view in a GroupAnnouncementAndRuleHolder, which binds one ChatItem's
 * title, content and subtitle.
 */
package com.veltevio.chat_v2.module.announcement.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.module.announcement.view.holder.GroupAnnouncementAndRuleHolder
import chat.model.ChatItem

class AnnouncementAndRuleAdapter :
    BaseQuickAdapter<ChatItem, GroupAnnouncementAndRuleHolder>() {
    override fun onCreateDefViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): GroupAnnouncementAndRuleHolder {
        val view = getItemView(
            R.layout.holder_group_announcement_and_rule,
            parent
        )
        return GroupAnnouncementAndRuleHolder(view)
    }
}
