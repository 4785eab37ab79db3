/*
 * Shows an image message without a bubble, at the width and height the attachment gives, and opens
 * a large-image pop-up on tap. bindContentView caches the attachment and draws it. If none is
 * cached, it draws a 140dp square default image instead. onItemClick reads the same cached
 * attachment to choose the image address.
 */
package com.veltevio.chat_v2.module.contact.view.viewholder

import android.text.TextUtils
import android.view.View
import com.galrirex.module.contact.view.pop_up.CheckBigImagePopUp
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.base.adapter.BaseMultiItemFetchLoadAdapter
import com.veltevio.chat_v2.databinding.HolderChatMessagePictureBinding
import app.chat.message.holder.BaseMessageItemHolder
import app.chat.message.share.ImageAttachment as CustomPictureAttachment
import app.base.util.DensityUtils

class MsgViewHolderPicture(
    adapter: BaseMultiItemFetchLoadAdapter<*, *>
) : BaseMessageItemHolder(adapter) {

    private var subBinding: HolderChatMessagePictureBinding? = null
    /**
     * Overwritten only when the attachment type matches, so a reused holder can keep an earlier
     * message's attachment.
     */
    private var pictureAttachment: CustomPictureAttachment? = null

    override fun bindSubView(subView: View) {
        subBinding = HolderChatMessagePictureBinding.bind(subView)
    }

    override val contentResId: Int
        get() = R.layout.holder_chat_message_picture

    override fun bindContentView() {
        if (message.attachment is CustomPictureAttachment) {
            pictureAttachment = message.attachment as CustomPictureAttachment
        }
        val attachment = pictureAttachment
        if (attachment != null) {
            // The attachment supplies both the drawable and its display size.
            subBinding?.root?.showDrawable(attachment.displayDrawable, attachment.width, attachment.height)
        } else {
            // Without an attachment a 140dp default image is shown
            val size = DensityUtils.dp2px(binding.root.context, 140f)
            val placeHolder =
                binding.root.context.resources.getDrawable(R.drawable.ic_chat_default_image)
            // Width and height use the same pixel value, which makes the placeholder square.
            subBinding?.root?.showDrawable(placeHolder, size, size)
        }
    }

    override val isUserBubble: Boolean
        get() = false

    override fun leftBackground(): Int {
        return android.R.color.transparent
    }

    override fun rightBackground(): Int {
        return android.R.color.transparent
    }

    override fun onItemClick() {
        // With no cached attachment, the tap does nothing.
        val attachment = pictureAttachment ?: return
        // picUrl is used as is. Only when it is empty is thumbnailPath appended, so the two are
        // never combined.
        val builder = StringBuilder(attachment.picUrl)
        if (TextUtils.isEmpty(builder.toString())) {
            builder.append(attachment.thumbnailPath)
        }

        CheckBigImagePopUp.show(binding.root.context, builder.toString())
    }
}
