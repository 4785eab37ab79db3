/*
 * Renders an ask message as text with an optional picture taken from its AskAttachment.
 * bindSubView caches the binding, and bindContentView then sets visibility, picture and margin
 * from the attachment. bindHolder next rewrites the text, using the user's bubble color with
 * emoji-only rendering or else the default message display. A click opens a large-image popup for
 * the attachment's picture.
 */
package com.veltevio.chat_v2.module.contact.view.viewholder

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import app.chat.bubble.RichTextHelper
import app.chat.message.holder.BaseMessageItemHolder
import app.chat.sdk.ChatSdk as ChatEngine
import app.chat.message.share.AskAttachment as CustomAskAttachment
import com.galrirex.module.contact.view.pop_up.CheckBigImagePopUp
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.base.adapter.BaseMultiItemFetchLoadAdapter
import com.veltevio.chat_v2.base.holder.BaseViewHolder
import com.veltevio.chat_v2.databinding.HolderChatMessagePictureTextBinding
import app.base.util.DensityUtils

class MsgViewHolderAsk(adapter: BaseMultiItemFetchLoadAdapter<*, *>) : BaseMessageItemHolder(adapter) {
    /**
     * Set in bindSubView, and the other methods dereference it with !!, so they need bindSubView
     * to have run first.
     */
    private var subBinding: HolderChatMessagePictureTextBinding? = null
    private var askAttachment: CustomAskAttachment? = null

    override fun bindSubView(subView: View) {
        subBinding = HolderChatMessagePictureTextBinding.bind(subView)
    }

    override val contentResId: Int get() {
        return R.layout.holder_chat_message_picture_text
    }

    /**
     * With a picture, the text gets an 8 dp bottom margin to separate it from the image; without
     * one, the picture is hidden and the margin is reset to 0.
     */
    override fun bindContentView() {
        val attachment = message.getAttachment()
        if (attachment is CustomAskAttachment) {
            askAttachment = attachment
        }
        if (askAttachment != null) {
            if (subBinding != null) subBinding!!.tvText.visibility = View.VISIBLE
            RichTextHelper.displayMessage(ChatEngine.instance.baseContext, subBinding!!.tvText, message, 0)
            val params = subBinding!!.tvText.layoutParams as LinearLayout.LayoutParams
            if (askAttachment!!.hasPath()) {
                if (subBinding != null && subBinding!!.pictureView != null) {
                    subBinding!!.pictureView.showDrawable(askAttachment!!.displayDrawable, askAttachment!!.width, askAttachment!!.height)
                }
                params.bottomMargin = DensityUtils.dp2px(subBinding!!.root.context, 8f)
            } else {
                subBinding!!.pictureView.visibility = View.GONE
                params.bottomMargin = 0
            }
        } else {
            if (subBinding != null) subBinding!!.tvText.visibility = View.GONE
            subBinding!!.pictureView.visibility = View.GONE
        }
    }

    override fun bindHolder(holder: BaseViewHolder) {
        super.bindHolder(holder)
		
		if (hasUserBubble()) {
			// Color.parseColor throws IllegalArgumentException if the bubble color string is not a
			// valid color.
			if (subBinding?.tvText != null) subBinding!!.tvText.setTextColor(Color.parseColor(getUserBubbleFontColor()))
			
			val displayText = RichTextHelper.replaceMentions(message)
			subBinding!!.tvText.text = RichTextHelper.buildEmojiOnly(
				subBinding!!.root.context,
				displayText,
				0.6f,
				0)
		}
		else {
			// Without a user bubble, the text is rendered the same way bindContentView already
			// did.
			RichTextHelper.displayMessage(
				ChatEngine.instance.baseContext,
				subBinding!!.tvText,
				message,
				0)
		}
    }

    override fun onItemClick() {
        // Prefers picUrl and falls back to thumbnailPath: an empty picUrl with a thumbnail path
        // opens the thumbnail, and if both are empty nothing opens.
        val askAttachment = askAttachment ?: return
        val pathBuilder = StringBuilder(askAttachment.picUrl)
        if (TextUtils.isEmpty(pathBuilder.toString())) {
            pathBuilder.append(askAttachment.thumbnailPath)
        }
        if (!TextUtils.isEmpty(pathBuilder.toString())) {
            CheckBigImagePopUp.show(binding.root.context, pathBuilder.toString())
        }
    }

    override fun getMessageContentLabel(): String {
        return ChatEngine.instance.baseContext.resources.getString(R.string.chat_session_ask_button)
    }
}
