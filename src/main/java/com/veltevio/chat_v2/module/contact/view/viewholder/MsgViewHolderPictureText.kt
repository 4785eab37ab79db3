/*
 * Shows a message that pairs a picture with text. bindContentView draws the cached attachment's
 * image, or hides the picture view when no attachment is cached. bindHolder runs the base binding
 * and then fills tvText. When the user has a bubble, the text appears as emoji-only rich text in
 * the bubble's font colour; otherwise RichTextHelper.displayMessage renders it. A tap opens the
 * large-image pop-up with picUrl, or with thumbnailPath when picUrl is empty.
 */
package com.veltevio.chat_v2.module.contact.view.viewholder

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.galrirex.module.contact.view.pop_up.CheckBigImagePopUp
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.base.adapter.BaseMultiItemFetchLoadAdapter
import com.veltevio.chat_v2.base.holder.BaseViewHolder
import com.veltevio.chat_v2.databinding.HolderChatMessagePictureTextBinding
import app.chat.message.holder.BaseMessageItemHolder
import app.chat.message.share.FileAttachment as CustomPictureTextAttachment
import app.chat.bubble.RichTextHelper

class MsgViewHolderPictureText(adapter: BaseMultiItemFetchLoadAdapter<*, *>) :
    BaseMessageItemHolder(adapter) {

    private var subBinding: HolderChatMessagePictureTextBinding? = null
    /**
     * Set only when the bound message's attachment matches this type, so a reused holder can keep
     * an earlier attachment.
     */
    private var pictureTextAttachment: CustomPictureTextAttachment? = null

    override fun bindSubView(subView: View) {
        subBinding = HolderChatMessagePictureTextBinding.bind(subView)
    }

    override val contentResId: Int
        get() = R.layout.holder_chat_message_picture_text

    override fun bindContentView() {
        if (message.attachment is CustomPictureTextAttachment) {
            pictureTextAttachment = message.attachment as CustomPictureTextAttachment
        }
        val attachment = pictureTextAttachment
        if (attachment != null) {
            subBinding?.pictureView?.showDrawable(attachment.displayDrawable, attachment.width, attachment.height)
        } else {
            // Uses !!, so this throws if bindSubView has not yet set subBinding. GONE also removes
            // the picture's space from the layout.
            subBinding!!.pictureView.visibility = View.GONE
        }
    }

    override fun bindHolder(holder: BaseViewHolder) {
        super.bindHolder(holder)
        // Both branches dereference subBinding with !!, so the sub view must be bound before
        // bindHolder reaches this point.
        if (hasUserBubble()) {
            // Color.parseColor throws IllegalArgumentException when the font colour string is not
            // a valid colour such as #RRGGBB.
            subBinding?.tvText?.setTextColor(Color.parseColor(getUserBubbleFontColor()))
            val text: String = RichTextHelper.extractContent(message)
            // Text is first extracted from the message and then rebuilt for emoji display, whereas
            // the else branch lets displayMessage read the message directly.
            subBinding!!.tvText.text = RichTextHelper.buildEmojiOnly(
                subBinding!!.root.context,
                text,
                0.6f,
                0
            )
        } else {
            subBinding!!.tvText.let {
                RichTextHelper.displayMessage(it.context, it, message, 0)
            }
        }
    }

    override fun onItemClick() {
        val attachment = pictureTextAttachment ?: return
        // Same rule as the picture holder: thumbnailPath is used only when picUrl is empty.
        val builder = StringBuilder(attachment.picUrl)
        if (TextUtils.isEmpty(builder.toString())) {
            builder.append(attachment.thumbnailPath)
        }
        CheckBigImagePopUp.show(binding.root.context, builder.toString())
    }
}
