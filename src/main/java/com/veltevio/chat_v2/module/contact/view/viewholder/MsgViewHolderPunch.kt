/*
 * Shows a chat message that carries a punch attachment. bindSubView attaches the view binding.
 * bindContentView stores the attachment and fills the title, picture, image and description from
 * it, and onItemClick later reads the stored attachment to open its activity link. Every view
 * access is a safe call on the nullable binding, so nothing is drawn until bindSubView has run.
 */
package com.veltevio.chat_v2.module.contact.view.viewholder

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.base.adapter.BaseMultiItemFetchLoadAdapter
import com.veltevio.chat_v2.databinding.HolderChatMessagePunchBinding
import app.chat.message.holder.BaseMessageItemHolder
import app.chat.message.share.CustomPunchAttachment
import app.chat.router.ChatRouter
import app.chat.sdk.ChatSdk

class MsgViewHolderPunch(adapter: BaseMultiItemFetchLoadAdapter<*, *>) : BaseMessageItemHolder(adapter) {
    private var subBinding: HolderChatMessagePunchBinding? = null
    private var punchAttachment: CustomPunchAttachment? = null
    override fun bindContentView() {
        // The field is replaced only when the attachment has this type; otherwise the value from
        // an earlier bind stays.
        if (message.attachment is CustomPunchAttachment) {
            punchAttachment = message.attachment as CustomPunchAttachment
        }
        // The title is made visible on every bind because the branch below may have hidden it for
        // an earlier message.
        subBinding?.titleText?.visibility = View.VISIBLE
        if (punchAttachment != null) {
            // There are four cases: with no titles the title is hidden; with only the activity
            // title it is shown in the highlight colour; with only the punch title it is shown in
            // the normal colour; with both, the two are combined through the chat_punch_title
            // format.
            if (TextUtils.isEmpty(punchAttachment!!.punchTitle)) {
                if (TextUtils.isEmpty(punchAttachment!!.activityTitle)) {
                    subBinding?.titleText?.visibility = View.INVISIBLE
                } else {
                    subBinding?.titleText?.text = punchAttachment!!.activityTitle
                    subBinding?.titleText?.setTextColor(getColor(R.color.chat_color_3CA0E6))
                }
            } else {
                if (TextUtils.isEmpty(punchAttachment!!.activityTitle)) {
                    subBinding?.titleText?.text = punchAttachment!!.punchTitle
                    subBinding?.titleText?.setTextColor(getColor(R.color.chat_color_272b37))
                } else {
                    var temp = getString(R.string.chat_punch_title)
                    temp = java.lang.String.format(temp, punchAttachment!!.activityTitle, punchAttachment!!.punchTitle)
                    // The part before the full-width comma gets the highlight colour, the rest the normal one
                    val index = temp.indexOf('，')
                    val text = SpannableString(temp)
                    // For a formatted text "Run，Day 3" the comma is at index 3, so characters 0 to
                    // 2 are highlighted and the comma and everything after it get the normal
                    // colour; with no full-width comma the whole text is highlighted.
                    if (index != -1) {
                        text.setSpan(ForegroundColorSpan(getColor(R.color.chat_color_3CA0E6)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        text.setSpan(ForegroundColorSpan(getColor(R.color.chat_color_272b37)), index, temp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        text.setSpan(ForegroundColorSpan(getColor(R.color.chat_color_3CA0E6)), 0, temp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    subBinding?.titleText?.text = text
                }
            }
            // These views are filled whenever an attachment exists, whatever the title case.
            subBinding?.pictureMessage?.showDrawable(punchAttachment!!.displayDrawable, punchAttachment!!.width, punchAttachment!!.height)
            subBinding?.commonImage?.setImage(punchAttachment!!.picUrl, R.drawable.ic_chat_default_image)
            subBinding?.descriptionText?.text = punchAttachment!!.description
        }
    }

    override fun bindSubView(subView: View) {
        subBinding = HolderChatMessagePunchBinding.bind(subView)
    }

    override val contentResId: Int get() {
        return R.layout.holder_chat_message_punch
    }

    override val isUserBubble: Boolean get() {
        return false
    }

    override fun leftBackground(): Int {
        return R.drawable.bg_share_message_left
    }

    override fun rightBackground(): Int {
        return R.drawable.bg_share_message_right
    }

    override fun onItemClick() {
        // TextUtils.isEmpty is also true for null, so the click does nothing if no attachment was
        // bound or if it has no link.
        if (TextUtils.isEmpty(punchAttachment?.activityUrl)) {
            return
        }
        // After the URL is sent, the game id, group name, activity title and URL are added as
        // string parameters and sent with code 2877.
        ChatSdk.getInstance().sendUrl(punchAttachment!!.activityUrl)
        val builder = ChatRouter.getInstance().createBuilder()
        builder.addParam("gameId", punchAttachment!!.gameId.toString())
        builder.addParam("groupName", punchAttachment!!.groupName)
        builder.addParam("activityTitle", punchAttachment!!.activityTitle)
        builder.addParam("activityUrl", punchAttachment!!.activityUrl)
        builder.send(2877)
    }

    private fun getColor(color: Int): Int {
        return binding.root.resources.getColor(color)
    }

    private fun getString(resId: Int): String {
        return binding.root.resources.getString(resId)
    }
}
