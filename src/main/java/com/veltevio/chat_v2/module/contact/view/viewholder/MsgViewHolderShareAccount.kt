/*
 * Shows a chat message that carries a shared-account attachment and sends a routed event when it
 * is tapped. bindSubView stores the view binding; bindContentView then copies the attachment into
 * a field and fills the image, app name, consumption, price, title, optional description and
 * platform label. onItemClick reads that same field, so a tap does nothing until a bind has cached
 * an attachment.
 */
package com.veltevio.chat_v2.module.contact.view.viewholder

import android.text.TextUtils
import android.view.View
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.base.adapter.BaseMultiItemFetchLoadAdapter
import com.veltevio.chat_v2.databinding.HolderMsgShareAccountBinding
import account.repository.AccountRepository
import app.chat.message.holder.BaseMessageItemHolder
import app.chat.message.share.CustomShareAccountAttachment
import app.chat.router.ChatRouter
import app.chat.sdk.ChatSdk
import app.util.NumberFormatter
import app.util.StringFormatter

class MsgViewHolderShareAccount(adapter: BaseMultiItemFetchLoadAdapter<*, *>) :
    BaseMessageItemHolder(adapter) {

    /**
     * Set only in bindSubView; every write in bindContentView uses safe calls, so no view is
     * filled while this is null.
     */
    private var subBinding: HolderMsgShareAccountBinding? = null

    /**
     * Written by bindContentView and read by onItemClick.
     */
    private var shareAccountAttachment: CustomShareAccountAttachment? = null

    override val contentResId: Int
        get() = R.layout.holder_msg_share_account

    override fun leftBackground(): Int {
        return R.drawable.bg_share_message_left
    }

    override fun rightBackground(): Int {
        return R.drawable.bg_share_message_right
    }

    override fun bindContentView() {
        val context = binding.root.context
        if (message.attachment == null) {
            return
        }
        // The cache is only replaced when the attachment has the matching type.
        if (message.attachment is CustomShareAccountAttachment) {
            shareAccountAttachment = message.attachment as CustomShareAccountAttachment
        }
        // The local non-null copy serves the rest of the method, which stops here if nothing has
        // been cached.
        val shareAccountAttachment =
            this.shareAccountAttachment ?: return
        subBinding?.avatar?.setImage(
            shareAccountAttachment.imageUrl,
            R.drawable.ic_chat_default_image
        )
        subBinding?.appNameText?.text = context.getString(
            R.string.share_account_app_name, shareAccountAttachment.appName
        )
        // The count is passed to NumberFormatter with two decimal places, and the resulting string
        // goes through StringFormatter.highlight.
        subBinding?.consumeText?.text =
            StringFormatter.highlight(
                context.getString(
                    R.string.share_account_consume,
                    NumberFormatter.formatDecimals(shareAccountAttachment.consumeCount, 2)
                )
            )
        subBinding?.priceText?.text = StringFormatter.format(
            context.getString(R.string.share_account_price),
            NumberFormatter.formatDecimals(shareAccountAttachment.price, 2)
        )
        subBinding?.titleText?.text = shareAccountAttachment.title
        // An empty or null description hides the divider as well, so the divider only shows when
        // there is text below it.
        if (TextUtils.isEmpty(shareAccountAttachment.description)) {
            subBinding?.divider?.visibility = View.GONE
            subBinding?.descText?.visibility = View.GONE
        } else {
            subBinding?.divider?.visibility = View.VISIBLE
            subBinding?.descText?.visibility = View.VISIBLE
            subBinding?.descText?.text = shareAccountAttachment.description
        }

        // 101: iOS, 102: Android
        if (shareAccountAttachment.platform == 101) {
            subBinding?.platformText?.text = "ios"
        } else if (shareAccountAttachment.platform == 102) {
            subBinding?.platformText?.text = "安卓"
        }
    }

    override val isUserBubble: Boolean get() {
        return false
    }

    override fun onItemClick() {
        val shareAccountAttachment =
            this.shareAccountAttachment ?: return

        // The attachment id is passed to notifyUnreadCount before the event is built.
        ChatSdk.getInstance().notifyUnreadCount(shareAccountAttachment.id)
        // event 2840 carries the game name and the group name
        ChatRouter.getLazyInstance().createBuilder()
            .apply {
                // Missing names are sent as empty strings; the group name comes from the cached
                // team for this message's session.
                addParam("gameName", shareAccountAttachment.appName ?: "")
                addParam(
                    "groupName",
                    AccountRepository.getCachedTeam(message.sessionId)?.name ?: ""
                )
            }
            .send(2840)
    }

    /**
     * Must run before bindContentView, or none of the views are filled.
     */
    override fun bindSubView(subView: View) {
        this.subBinding = HolderMsgShareAccountBinding.bind(subView)
    }
}
