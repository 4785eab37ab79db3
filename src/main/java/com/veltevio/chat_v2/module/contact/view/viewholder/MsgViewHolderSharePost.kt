/*
 * Renders a shared-post chat message as a card and handles taps on it. bindSubView stores the
 * inflated sub-layout binding. bindContentView reads the PostShareMessage attachment and shows,
 * hides and re-anchors the title, content, picture, game icon, reply count and attached-message
 * rows. calculateTextWidth splits the header text over two title lines once layout is known.
 * onItemClick uses the attachment that bindContentView cached, so a tap does nothing until a bind
 * has seen a PostShareMessage.
 */
package com.veltevio.chat_v2.module.contact.view.viewholder

import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.base.adapter.BaseMultiItemFetchLoadAdapter
import com.veltevio.chat_v2.databinding.HolderMsgSharePostBinding
import app.chat.message.holder.BaseMessageItemHolder
import app.chat.message.share.PostShareMessage
import app.chat.sdk.ChatSdk
import app.chat.router.ChatRouter
import app.base.util.DensityUtils

class MsgViewHolderSharePost(adapter: BaseMultiItemFetchLoadAdapter<*, *>) :
    BaseMessageItemHolder(adapter) {

    /**
     * Assigned only in bindSubView; every use is null-safe, so a bind before bindSubView leaves
     * the card untouched.
     */
    private var subBinding: HolderMsgSharePostBinding? = null

    override val contentResId: Int
        get() = R.layout.holder_msg_share_post


    /**
     * Overwritten only when the bound attachment is a PostShareMessage, so otherwise the previous
     * message's attachment stays cached.
     */
    private var sharePostAttachment: PostShareMessage? = null

    override fun leftBackground(): Int {
        return R.drawable.bg_share_message_left
    }

    override fun rightBackground(): Int {
        return R.drawable.bg_share_message_right
    }

    override fun bindContentView() {
        // A null attachment returns early and leaves the views as the previous bind set them.
        if (message.attachment == null) {
            return
        }
        if (message.attachment is PostShareMessage) {
            sharePostAttachment = message.attachment as PostShareMessage
        }
        sharePostAttachment?.let {
            subBinding?.let { binding ->
                binding.tvPostTag.text = it.tag
                // The header uses the title, or the content when the title is empty.
                if (TextUtils.isEmpty(it.title)) {
                    calculateTextWidth(it.content)
                } else {
                    calculateTextWidth(it.title)
                }

                val picLayoutParams = (binding.layoutPostPic.layoutParams as ConstraintLayout.LayoutParams)
                // The content row shows only when both title and content are non-empty. For
                // example, with title "" and content "x", the header shows "x" and the content row
                // is hidden, so the text is not shown twice.
                if (TextUtils.isEmpty(it.content) || TextUtils.isEmpty(it.title)) {
                    binding.tvPostContent.visibility = View.GONE
                    picLayoutParams.topToBottom = binding.tvPostTitle.id
                } else {
                    binding.tvPostContent.visibility = View.VISIBLE
                    picLayoutParams.topToBottom = binding.tvPostContent.id
                    binding.tvPostContent.text = it.content
                }
                // The game icon is anchored below the lowest visible block: the picture, else the
                // content, else the title.
                val iconLayoutParams = (binding.ivGameIcon.layoutParams as ConstraintLayout.LayoutParams)
                if (TextUtils.isEmpty(it.pic)) {
                    binding.layoutPostPic.visibility = View.GONE
                    // This reads the visibility set just above, so the content row must be decided
                    // before the picture row.
                    if (binding.tvPostContent.visibility == View.VISIBLE) {
                        iconLayoutParams.topToBottom = binding.tvPostContent.id
                    } else {
                        iconLayoutParams.topToBottom = binding.tvPostTitle.id
                    }

                } else {
                    iconLayoutParams.topToBottom = binding.layoutPostPic.id
                    // The image loaded comes from getIconDrawable(); pic only decides whether the
                    // picture block is shown.
                    Glide.with(binding.root.context).load(it.getIconDrawable()).into(binding.ivPostPic)
                    binding.layoutPostPic.visibility = View.VISIBLE
                }

                binding.ivGameIcon.setImage(it.gameIcon)

                // When postType is 6, the reply count is shown and the source name is capped at 7
                // ems; otherwise it is capped at 12 ems.
                if (it.postType == 6) {
                    binding.tvReplyCount.text = String.format(
                        this@MsgViewHolderSharePost.binding.root.context.resources.getString(R.string.chat_share_post_reply_count),
                        it.replyCount
                    )
                    binding.tvReplyCount.visibility = View.VISIBLE
                    binding.tvSourceName.maxEms = 7
                } else {
                    binding.tvSourceName.maxEms = 12
                    binding.tvReplyCount.visibility = View.GONE
                }

                binding.tvSourceName.text = it.name

                // The divider and message line appear only when msg is non-empty.
                if (TextUtils.isEmpty(it.msg)) {
                    binding.viewMessageDivider.visibility = View.GONE
                    binding.tvMessage.visibility = View.GONE
                } else {
                    binding.viewMessageDivider.visibility = View.VISIBLE
                    binding.tvMessage.visibility = View.VISIBLE
                    binding.tvMessage.text = it.msg
                }
            }

        }
    }

    /**
     * Shows the title on one line and moves the text that does not fit onto the second line.
     */
    private fun calculateTextWidth(content: String) {
        // Resets the title to one line first, so a recycled holder does not keep a second line
        // from an earlier bind.
        subBinding?.tvPostTitleSecondLine?.visibility = View.GONE
        subBinding?.let {
            (it.tvPostContent.layoutParams as ConstraintLayout.LayoutParams).topToBottom = it.tvPostTitle.id
        }
        // The title's width is unknown until layout, so measuring waits for the next pre-draw
        // pass.
        subBinding?.tvPostTitle?.viewTreeObserver?.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {

            override fun onPreDraw(): Boolean {
                // The listener is removed at once, so the split runs once per call.
                subBinding?.tvPostTitle?.viewTreeObserver?.removeOnPreDrawListener(this)
                val w = subBinding?.tvPostTitle?.width?.toFloat() ?: 0f
                val textW = subBinding?.tvPostTitle?.paint?.measureText(content) ?: 0f
                // The usable width is the title width minus 10dp. For example, a 300px title at
                // density 3 gives maxW = 270.
                val maxW = w - DensityUtils.dp2px(subBinding!!.root.context, 10f)
                if (textW < maxW) {
                    subBinding?.tvPostTitle?.text = content
                } else {
                    val sb = StringBuilder(content)
                    var i = content.length
                    // Trailing characters are dropped one at a time until the prefix fits. For
                    // example, if "Hello wor" is the first prefix that measures 270 or less, the
                    // title shows "Hello wor" and the second line shows "ld".
                    do {
                        i--
                        val textWidth = subBinding?.tvPostTitle?.paint?.measureText(sb.substring(0, i)) ?: 0f
                    } while (textWidth > maxW)
                    subBinding?.tvPostTitle?.text = sb.substring(0, i)
                    // The second line is shown and the content row is re-anchored below it.
                    if (subBinding != null) {
                        subBinding?.tvPostTitleSecondLine?.visibility = View.VISIBLE
                        (subBinding!!.tvPostContent.layoutParams as ConstraintLayout.LayoutParams).topToBottom =
                            subBinding!!.tvPostTitleSecondLine.id
                        subBinding?.tvPostTitleSecondLine?.text = sb.substring(i, content.length)
                    }
                }
                // Returning true lets this frame draw.
                return true
            }
        })
    }

    /**
     * A non-empty url is first sent through ChatSdk. The router call with extraInfo and time
     * always runs afterwards.
     */
    override fun onItemClick() {
        sharePostAttachment?.let {
            if (!TextUtils.isEmpty(it.url)) {
                ChatSdk.getInstance().sendUrl(it.url)
            }
            val builder = ChatRouter.getLazyInstance().createBuilder()
            builder.addParam("groupName", it.extraInfo)
            builder.addParam("gameId", it.time.toString())
            builder.send(2866)
        }
    }

    override val isUserBubble: Boolean get() {
        return false
    }

    /**
     * This is the only place subBinding is assigned.
     */
    override fun bindSubView(subView: View) {
        subBinding = HolderMsgSharePostBinding.bind(subView)
    }

}
