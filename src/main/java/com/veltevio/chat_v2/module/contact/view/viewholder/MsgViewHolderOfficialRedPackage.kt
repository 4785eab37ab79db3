/*
 * Shows an official red-package message as a card with transparent left and right backgrounds, and
 * opens the packet on tap. bindContentView caches the message's attachment, refreshes its
 * redPackageInfo from RedPacketManager, and uses that info's status to choose between the opened
 * and unopened styling of text, colours, icon, divider and card background. onItemClick and report
 * share the cached attachment: a tap asks RedPacketManager to open the packet and then sends a
 * report built from the same attachment. With no attachment cached, binding stops early and taps
 * do nothing.
 */
package com.veltevio.chat_v2.module.contact.view.viewholder

import android.view.View
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.base.adapter.BaseMultiItemFetchLoadAdapter
import com.veltevio.chat_v2.databinding.HolderOfficialRedPackageBinding
import app.chat.message.holder.BaseMessageItemHolder
import app.chat.message.share.OfficialRedPacketAttachment as CustomOfficialRedPackageAttachment
import app.chat.router.ChatRouter
import app.redpacket.manager.RedPacketManager

class MsgViewHolderOfficialRedPackage(adapter: BaseMultiItemFetchLoadAdapter<*, *>) :
    BaseMessageItemHolder(adapter) {

    private var subBinding: HolderOfficialRedPackageBinding? = null
    /**
     * Replaced only when the bound message has an attachment of this type, so a reused holder
     * keeps the attachment from its last matching message.
     */
    private var officialRedPackageAttachment: CustomOfficialRedPackageAttachment? = null

    override fun bindSubView(subView: View) {
        subBinding = HolderOfficialRedPackageBinding.bind(subView)
    }

    override val contentResId: Int
        get() = R.layout.holder_official_red_package

    override fun bindContentView() {
        if (message.attachment is CustomOfficialRedPackageAttachment) {
            officialRedPackageAttachment = message.attachment as CustomOfficialRedPackageAttachment
        }

        // Returns before any view is touched, leaving the previous styling in place.
        val attachment = officialRedPackageAttachment ?: return

        subBinding?.titleText?.text = attachment.title

        // Parsed from the message on each bind and stored on the attachment. A null result takes
        // the unopened branch below, because null == 1 is false.
        attachment.redPackageInfo = RedPacketManager.getInstance().parseRedPacketInfo(message)

        // Status 1 means the red package has already been opened
        if (attachment.redPackageInfo?.redPackageStatus == 1) {
            subBinding?.openText?.text = "红包已打开"
            subBinding?.openText?.setTextColor(getColor(R.color.chat_color_fff2e5_80))
            subBinding?.titleText?.setTextColor(getColor(R.color.chat_color_ffffff_80))
            subBinding?.icon?.setImageResource(R.drawable.ic_red_package_has_open)
            subBinding?.divider?.setBackgroundColor(getColor(R.color.chat_color_ffffff_24))
            subBinding?.layout?.background =
                binding.root.context.resources.getDrawable(R.drawable.bg_red_package_has_open)
        } else {
            subBinding?.openText?.text = "打开红包"
            subBinding?.openText?.setTextColor(getColor(R.color.chat_color_fff2e5))
            subBinding?.titleText?.setTextColor(getColor(android.R.color.white))
            subBinding?.icon?.setImageResource(R.drawable.ic_red_package_no_open)
            subBinding?.divider?.setBackgroundColor(getColor(R.color.chat_color_ffffff_30))
            subBinding?.layout?.background =
                binding.root.context.resources.getDrawable(R.drawable.bg_red_package_no_open)
        }
    }

    /**
     * Resolves colours through the root view's resources, so every colour comes from the context
     * the holder is attached to.
     */
    private fun getColor(colorRes: Int): Int {
        return binding.root.context.resources.getColor(colorRes)
    }

    /**
     * The holder draws no user bubble, and both side backgrounds are transparent, so the card's
     * own background is the only one visible.
     */
    override val isUserBubble: Boolean
        get() = false

    override fun leftBackground(): Int {
        return android.R.color.transparent
    }

    override fun rightBackground(): Int {
        return android.R.color.transparent
    }

    override fun onItemClick() {
        // Both the binding and the cached attachment are required; without them the tap is ignored
        // and nothing is reported.
        if (subBinding != null && officialRedPackageAttachment != null) {
            RedPacketManager.getInstance().openRedPacket(subBinding!!.root.context, message)
            // Sent only after opening has been requested. report exits by itself if the attachment
            // is missing.
            report(2829)
        }
    }

    private fun report(key: Int) {
        val attachment = officialRedPackageAttachment ?: return
        // The event carries three parameters and is sent under the key passed in; the only caller
        // here passes 2829.
        val builder = ChatRouter.getInstance().createBuilder()
        builder.addParam("gameId", attachment.gainMoney.toString())
        builder.addParam("groupName", attachment.tips)
        builder.addParam("redPackageType", "官方红包")
        builder.send(key)
    }

    override fun onItemLongClick(): Boolean {
        return true
    }
}
