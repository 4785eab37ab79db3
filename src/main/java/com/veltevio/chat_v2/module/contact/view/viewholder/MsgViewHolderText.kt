/*
 * Shows a text chat message. bindSubView keeps the inflated binding, and bindHolder fills in the
 * text after the base bind. With a user bubble, it applies the bubble's font colour and renders
 * the mention-replaced text through buildEmojiOnly at a 0.6 scale. Otherwise,
 * RichTextHelper.displayMessage formats the text.
 */
package com.veltevio.chat_v2.module.contact.view.viewholder

import android.graphics.Color
import android.view.View

import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.base.adapter.BaseMultiItemFetchLoadAdapter
import com.veltevio.chat_v2.base.holder.BaseViewHolder
import com.veltevio.chat_v2.databinding.HolderChatMessageTextBinding
import app.chat.bubble.RichTextHelper
import app.chat.message.holder.BaseMessageItemHolder

/**
 * 文本消息
 */
class MsgViewHolderText(adapter: BaseMultiItemFetchLoadAdapter<*, *>?) : BaseMessageItemHolder(adapter!!) {

    private var subBinding: HolderChatMessageTextBinding? = null

    override val contentResId: Int
        get() = R.layout.holder_chat_message_text

    override fun bindContentView() {
        // This does no work; the text is set in bindHolder instead.
        if (subBinding == null) return
    }

    /**
     * subBinding must already be set here, or the !! throws.
     */
    override fun bindHolder(holder: BaseViewHolder) {
        super.bindHolder(holder)
        if (hasUserBubble()) {
            // Color.parseColor throws IllegalArgumentException if the bubble colour string cannot
            // be parsed.
            subBinding!!.nimMessageItemTextBody.setTextColor(Color.parseColor(getUserBubbleFontColor()))
            val content = RichTextHelper.replaceMentions(message)
            subBinding!!.nimMessageItemTextBody.text = RichTextHelper.buildEmojiOnly(subBinding!!.root.context, content, 0.6f, 0)
        } else {
            RichTextHelper.displayMessage(binding.root.context, subBinding!!.nimMessageItemTextBody, message, 0)
        }
    }

    override fun bindSubView(subView: View) {
        subBinding = HolderChatMessageTextBinding.bind(subView)
    }
}
