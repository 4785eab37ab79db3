/*
 * Shows a notification message as a centred item. bindContentView turns the message's notification
 * attachment into summary text with MessageSummary and passes it to handleTextNotification, which
 * writes it into the label through RichTextHelper and makes its links clickable. bindSubView must
 * run first: while subBinding is null, the text step does nothing.
 */
package com.veltevio.chat_v2.module.contact.view.viewholder

import android.text.method.LinkMovementMethod
import android.view.View
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.base.adapter.BaseMultiItemFetchLoadAdapter
import com.veltevio.chat_v2.databinding.HolderChatMessageNotificationBinding
import app.chat.message.holder.BaseMessageItemHolder
import chat.attachment.MessageSummary
import app.chat.bubble.RichTextHelper

class MsgViewHolderNotification(adapter: BaseMultiItemFetchLoadAdapter<*, *>) :
    BaseMessageItemHolder(adapter) {
    override val contentResId: Int
        get() = R.layout.holder_chat_message_notification

    private var subBinding: HolderChatMessageNotificationBinding? = null

    override fun bindSubView(subView: View) {
        subBinding = HolderChatMessageNotificationBinding.bind(subView)
    }

    override fun bindContentView() {
        // The cast requires every message routed here to carry a NotificationAttachment; any other
        // attachment throws ClassCastException.
        val text: String = MessageSummary.getNotificationText(message.attachment as NotificationAttachment)
        handleTextNotification(text)
    }

    private fun handleTextNotification(text: String) {
        subBinding?.let {
            val context = binding.root.context
            RichTextHelper.setEmojiText(context, it.messageItemNotificationLabel, text, 0)
            // Without LinkMovementMethod, link spans in the built text would show but not respond
            // to taps.
            it.messageItemNotificationLabel.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override val isMiddleItem: Boolean
        get() = true

    /**
     * Returns true, reporting the long press as handled.
     */
    override fun onItemLongClick(): Boolean {
        return true
    }
}
