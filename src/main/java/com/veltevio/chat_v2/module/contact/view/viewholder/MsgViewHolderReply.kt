/*
 * Renders a chat message that replies to another message. The upper quote area shows a brief of
 * the replied-to message, which can be a shared post, a shared account, text or an image. The
 * lower area shows the reply itself, prefixed with the sender's alias. bindSubView creates the
 * binding and bindContentView caches the reply attachment; bindHolder then fills the quote, the
 * reply text and finally the divider and margin. The holder is also the click listener for the
 * quote text, the quote picture and the reply picture.
 */
package com.veltevio.chat_v2.module.contact.view.viewholder

import android.graphics.Color
import android.text.Spannable
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import account.repository.AccountRepository
import app.chat.message.share.CustomReplyAttachment
import app.chat.message.share.CustomShareAccountAttachment
import app.chat.message.share.PostShareMessage
import app.chat.attachment.ImageAttachment
import chat.attachment.MessageSummary
import app.chat.sdk.ChatSdk
import app.chat.bubble.RichTextHelper
import app.chat.message.holder.BaseMessageItemHolder
import app.base.util.DensityUtils
import app.util.ToastUtils
import com.galrirex.module.contact.view.pop_up.CheckBigImagePopUp
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.base.adapter.BaseMultiItemFetchLoadAdapter
import com.veltevio.chat_v2.base.holder.BaseViewHolder
import com.veltevio.chat_v2.databinding.HolderChatMessageReplyBinding

class MsgViewHolderReply(adapter: BaseMultiItemFetchLoadAdapter<*, *>) : BaseMessageItemHolder(adapter), View.OnClickListener {

    /**
     * Set only by bindContentView when the message carries a CustomReplyAttachment; while it is
     * null, bindHolder skips all reply-specific drawing.
     */
    private var replyAttachment: CustomReplyAttachment? = null
    /**
     * Created in bindSubView; the !! uses below require bindSubView to have run before bindHolder.
     */
    private var subBinding: HolderChatMessageReplyBinding? = null

    override val contentResId: Int get() {
        return R.layout.holder_chat_message_reply
    }

    override fun bindSubView(subView: View) {
        subBinding = HolderChatMessageReplyBinding.bind(subView)
    }

    override fun bindContentView() {
        if (message.attachment is CustomReplyAttachment) {
            replyAttachment = message.attachment as CustomReplyAttachment
        }
    }

    /**
     * The order matters because resetSplitAndLayout reads the visibilities that the two preceding
     * calls leave on the quote views.
     */
    override fun bindHolder(holder: BaseViewHolder) {
        super.bindHolder(holder)
        replyAttachment?.let {
            buildBeReplyMessage()
            setReplyContentWithName()
            resetSplitAndLayout()
        }
    }

    /**
     * The divider shows when either the quote text or the quote picture is visible. For example, a
     * revoked message has visible text and no picture, so the split is visible and the text's
     * bottom margin becomes 0.
     */
    private fun resetSplitAndLayout() {
        subBinding!!.let {
            if (it.quoteContent.visibility != GONE) {
                it.split.visibility = VISIBLE
            } else if (it.quotePicture.visibility != GONE) {
                it.split.visibility = VISIBLE
            } else {
                it.split.visibility = GONE
            }

            val layoutParams = it.quoteContent.layoutParams as LinearLayout.LayoutParams
            // 默认是8dp的间距
            if (it.quotePicture.visibility == GONE && it.quoteContent.visibility == VISIBLE) {
                // 引用区域没有图片且文字可见时, 直接去掉间距
                layoutParams.bottomMargin = 0
            } else {
                // A picture below the text, or hidden text, keeps the 8dp gap.
                layoutParams.bottomMargin = DensityUtils.dp2px(it.root.context, 8f)
            }
        }
    }

    private fun buildBeReplyMessage() {
        if (replyAttachment?.getRepliedMessage() != null) {
            subBinding!!.let {
                // Reset to visible first, since a recycled holder may have hidden it for an
                // earlier message.
                it.quoteContent.visibility = VISIBLE

                if (hasUserBubble()) {
                    val userBubbleFontColor = getUserBubbleFontColor()
                    // With a user bubble, that one font color is swapped for a grey value; any
                    // other bubble color is used unchanged.
                    val color = if ("#FF272B37" == userBubbleFontColor) "#FF979CA5" else userBubbleFontColor
                    it.quoteContent.setTextColor(Color.parseColor(color))
                } else {
                    it.quoteContent.setTextColor(it.quoteContent.context.resources.getColor(R.color.chat_color_979ca5))
                }
                // Lines are unlimited by default; only a post without a title is cut to one line
                // below.
                it.quoteContent.maxLines = Integer.MAX_VALUE
                if (replyAttachment!!.getRepliedMessage()!!.attachment is PostShareMessage) {
                    val attachment = replyAttachment!!.getRepliedMessage()!!.attachment as PostShareMessage
                    // Title wins over content. For example, an empty title, tag "x" and content
                    // "abc" give the tagged bracket form ending in "abc", shown on one line.
                    val sb = StringBuilder()
                    if (TextUtils.isEmpty(attachment.title)) {
                        sb.append(attachment.content)
                        it.quoteContent.maxLines = 1
                    } else {
                        sb.append(attachment.title)
                    }
                    val quoteText: String?
                    if (TextUtils.isEmpty(attachment.tag)) {
                        quoteText = "[分享帖子]$sb"
                    } else {
                        quoteText = String.format("[分享][%s]%s", attachment.tag, sb.toString())
                    }
                    it.quoteContent.setText(quoteText)
                    it.quoteContent.setOnClickListener(this)
                } else if (replyAttachment!!.getRepliedMessage()!!.attachment is CustomShareAccountAttachment) {
                    val quoteText = MessageSummary.getMessageTextBrief(replyAttachment!!.getRepliedMessage()!!)
                    it.quoteContent.setText(quoteText)
                    it.quoteContent.setOnClickListener(this)
                } else {
                    // For other messages, the extracted text gets emoji spans at 0.6 scale. Empty
                    // text hides the quote line, and if there is no picture the divider is also
                    // removed later.
                    val orgRaw = RichTextHelper.extractContent(replyAttachment!!.getRepliedMessage()!!)
                    if (TextUtils.isEmpty(orgRaw)) {
                        it.quoteContent.visibility = GONE
                    } else {
                        val span = RichTextHelper.buildEmojiOnly(it.root.context, orgRaw, 0.6f, 0)
                        it.quoteContent.text = span
                    }
                }

                // The picture check is separate from the text branches, so an image message can
                // show both a quote line and a picture.
                if (replyAttachment!!.getRepliedMessage()!!.attachment is ImageAttachment) {
                    val imageAttachment = replyAttachment!!.getRepliedMessage()!!.attachment as ImageAttachment
                    // Without a path the picture is hidden rather than left with a stale drawable.
                    if (imageAttachment.hasPath()) {
                        it.quotePicture.showDrawable(
                                imageAttachment.displayDrawable,
                                imageAttachment.width, imageAttachment.height
                        )
                        it.quotePicture.setOnClickListener(this)
                    } else {
                        it.quotePicture.visibility = GONE
                    }
                } else {
                    it.quotePicture.visibility = GONE
                }
            }
        } else {
            // No replied message: a fixed revoke string and no picture.
            subBinding!!.let {
                it.quoteContent.visibility = VISIBLE
                it.quoteContent.setText(it.quoteContent.context.resources.getString(R.string.chat_reply_revoke_message))
                it.quotePicture.visibility = GONE
            }
        }
    }


    private fun setReplyContentWithName() {
        replyAttachment?.let {
            // hasPath on the reply attachment decides whether the reply's own picture is shown.
            val showReplyImage = it.hasPath()
            if (showReplyImage) {
                subBinding?.replyPicture?.visibility = VISIBLE
                subBinding?.replyPicture?.showDrawable(it.displayDrawable, it.width, it.height)
                subBinding?.replyPicture?.setOnClickListener(this)
            } else {
                subBinding?.replyPicture?.visibility = GONE
            }
            //  加载名字
            val name = AccountRepository.resolveAlias(message.sessionId, it.account)
            val orgRaw = replyAttachment!!.message
            // The alias and the reply text are joined as "@name: text" before mentions are
            // replaced.
            val formattedRaw = RichTextHelper.replaceMentions(message, ("@" + name
                    + ": " + orgRaw).toString())
            if (hasUserBubble()) {
                val span = RichTextHelper.buildEmojiOnly(subBinding!!.root.context, formattedRaw, 0.6f, 0)
                subBinding?.replyContent?.setTextColor(Color.parseColor(getUserBubbleFontColor()))
                subBinding!!.replyContent.text = span
            } else {
                // Without a bubble, the span colors the range from 0 to the name length plus one.
                // For "@Ann: hi" that is 0 to 4, covering "@Ann" but not the colon.
                val span = RichTextHelper.buildMessageSpannable(binding.root.context, formattedRaw, message, 0)
                span.setSpan(ForegroundColorSpan(binding.root.context.resources.getColor(R.color.chat_color_3CA0E6)),
                        0, name.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                subBinding?.replyContent?.text = span
            }
        }
    }

    /**
     * Dispatches by view identity; the attachment here is the replied-to message's attachment, not
     * the current message's.
     */
    override fun onClick(v: View?) {
        val attachment = replyAttachment?.getRepliedMessage()?.attachment
        when (v) {
            subBinding?.quoteContent -> {
                attachment?.let {
                    if (it is CustomShareAccountAttachment) {
                        // Only a shared account with platform 102 passes its id to
                        // notifyUnreadCount; any other platform gets a toast.
                        if (it.platform == 102) {
                            ChatSdk.getInstance().notifyUnreadCount(it.id)
                        } else {
                            ToastUtils.showToast("暂不支持查看, 请谅解~")
                        }
                    } else if (it is PostShareMessage) {
                        // A post with an empty URL is ignored.
                        if (!TextUtils.isEmpty(it.url)) {
                            ChatSdk.getInstance().sendUrl(it.url)
                        }
                    }
                }
            }
            subBinding?.quotePicture -> {
                attachment?.let {
                    if (it is ImageAttachment) {
                        // picUrl is preferred; thumbnailPath is appended only when picUrl is
                        // empty.
                        val imageUrl = StringBuilder(it.picUrl)
                        if (TextUtils.isEmpty(imageUrl.toString())) {
                            imageUrl.append(it.thumbnailPath)
                        }
                        CheckBigImagePopUp.show(binding.root.context, imageUrl.toString())
                    }
                }
            }
            subBinding?.replyPicture -> {
                // This shadows the outer value and uses the current message's own attachment
                // instead of the replied one.
                val attachment = message.attachment
                if (attachment is ImageAttachment) {
                    val imageUrl = StringBuilder(attachment.picUrl)
                    if (TextUtils.isEmpty(imageUrl.toString())) {
                        imageUrl.append(attachment.thumbnailPath)
                    }
                    CheckBigImagePopUp.show(binding.root.context, imageUrl.toString())
                }
            }
        }
    }
}
