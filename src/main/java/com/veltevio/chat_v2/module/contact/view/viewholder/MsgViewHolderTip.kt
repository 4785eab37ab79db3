/*
 * Gives the row the notification layout as its content and keeps that layout's binding from
 * bindSubView. bindContentView then writes the message's content into the label.
 */
package com.veltevio.chat_v2.module.contact.view.viewholder

import android.view.View
import app.chat.message.holder.BaseMessageItemHolder
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.base.adapter.BaseMultiItemFetchLoadAdapter
import com.veltevio.chat_v2.databinding.HolderChatMessageNotificationBinding

/** A tip (a revoked message's line, for one): its text centred, with no sender. */
class MsgViewHolderTip(adapter: BaseMultiItemFetchLoadAdapter<*, *>) : BaseMessageItemHolder(adapter) {
    private var subBinding: HolderChatMessageNotificationBinding? = null

    override val contentResId: Int
        get() = R.layout.holder_chat_message_notification

    override val isMiddleItem: Boolean
        get() = true

    override fun bindSubView(subView: View) {
        subBinding = HolderChatMessageNotificationBinding.bind(subView)
    }

    override fun bindContentView() {
        // Until bindSubView has stored a binding, this call writes nothing.
        subBinding?.messageItemNotificationLabel?.text = message.content
    }

    /**
     * Every long press is reported as handled, and no action is taken for it.
     */
    override fun onItemLongClick(): Boolean = true
}
