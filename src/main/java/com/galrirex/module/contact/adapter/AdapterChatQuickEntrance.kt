package com.galrirex.module.contact.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galrirex.module.contact.view.holder.HolderChatQuickEntrance
import com.veltevio.chat_v2.R
import app.chat.model.ChatMenuItem

class AdapterChatQuickEntrance: BaseQuickAdapter<ChatMenuItem, HolderChatQuickEntrance>() {

    override fun y0(parent: ViewGroup?, viewType: Int): HolderChatQuickEntrance {
        return HolderChatQuickEntrance(
            getItemView(
                R.layout.holder_chat_session_quick_entrance,
                parent
            )
        )
    }

    fun hideEntranceRedDot(){
        // only the first item with this action code is updated
        J?.h()?.firstOrNull { it.actionCode == 1001 }?.visible = false
        // The matched item's position is not tracked, so every row is rebound. With no list or no
        // match, only this refresh happens.
        notifyDataSetChanged()
    }

    fun showEntranceRedDot(){
        // only the first item with this action code is updated
        J?.h()?.firstOrNull { it.actionCode == 1001 }?.visible = true
        notifyDataSetChanged()
    }
}
