/*
 * Holds the recent chat sessions for the contact list, ordered pinned first and then newest first.
 * updateRecent and sortItems re-sort with one shared comparator and redraw every row, while
 * clearUnreadBySession redraws a single row.
 */
package com.galrirex.module.contact_list.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import app.chat.entity.ContactMessageInfo
import app.chat.entity.RecentSession
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galrirex.module.contact_list.view.holder.HolderContactListItem
import com.veltevio.chat_v2.R
import java.util.Collections
import java.util.Comparator

class ContactListAdapter : BaseQuickAdapter<RecentSession, BaseViewHolder<*>>() {
    /**
     * Sessions with isTop go first; otherwise the larger time wins, e.g. times 200 and 100 differ
     * by 100, so this returns -1 and the 200 session is placed earlier.
     */
    private val sortComparator = Comparator { d1: RecentSession, d2: RecentSession ->
        when {
            d1.isTop != d2.isTop -> if (d1.isTop) -1 else 1
            else -> when (d1.time - d2.time) {
                0L -> 0
                in Long.MIN_VALUE..0L -> 1
                else -> -1
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateRecent(sessionId: String, recent: ContactMessageInfo) {
        // Stops at the first item whose updateIfMatch returns true, so at most one session
        // changes; nulls are skipped.
        for (item in N()) {
            if (item != null && item.updateIfMatch(sessionId, recent)) break
        }
        // Sorts even when nothing matched, and redraws everything because the update may move the
        // item.
        Collections.sort(N(), sortComparator)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun sortItems() {
        Collections.sort(N(), sortComparator)
        notifyDataSetChanged()
    }

    fun clearUnreadBySession(sessionId: String) {
        // Clears only the first matching session and redraws only its row; with no match nothing
        // changes.
        N().forEachIndexed { index, recentSession ->
            if (recentSession?.sessionId == sessionId) {
                recentSession.hasUnread = false
                notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * Only view type 1001 is handled; any other type throws.
     */
    override fun y0(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return when (viewType) {
            // 联系人列表条目
            1001 -> HolderContactListItem(
                getItemView(
                    R.layout.holder_contact_list_item, parent
                )
            )
            else -> throw Exception("error view type")
        }
    }
}
