/*
 * Shows a chat message that carries a user red packet as a card that is styled as either opened or
 * unopened. bindSubView stores the view binding. bindContentView caches the message's
 * RedPackageMsgUser attachment, fetches the packet info from RedPacketManager and restyles the
 * card. onItemClick opens the packet and reports the click using the cached attachment.
 * bindSubView has to run before the other two methods, or they return early and do nothing.
 */
package com.veltevio.chat_v2.module.contact.view.viewholder

import android.view.View
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.base.adapter.BaseMultiItemFetchLoadAdapter
import com.veltevio.chat_v2.databinding.HolderUserRedPackageBinding
import app.chat.message.share.RedPackageMsgUser
import app.chat.message.holder.BaseMessageItemHolder
import app.chat.router.ChatRouter
import app.redpacket.manager.RedPacketManager

//用户红包消息体
class MsgViewHolderUserRedPackage(adapter: BaseMultiItemFetchLoadAdapter<*, *>) :
    BaseMessageItemHolder(adapter) {

    /**
     * Stays null until bindSubView runs, and while it is null both bindContentView and onItemClick
     * stop early.
     */
    private var subBinding: HolderUserRedPackageBinding? = null
    /**
     * Assigned in bindContentView only when the message attachment is a RedPackageMsgUser. Both
     * onItemClick and report read it.
     */
    private var userRedPackageAttach: RedPackageMsgUser? = null

    override fun bindSubView(subView: View) {
        subBinding = HolderUserRedPackageBinding.bind(subView)
    }

    override fun onItemClick() {
        val binding = subBinding ?: return
        // If no user red-packet attachment has been bound, the tap is ignored and no report is
        // sent.
        userRedPackageAttach ?: return
        val context = binding.root.context
        RedPacketManager.lazyInstance.openUserRedPacket(context, message)
        // click event id
        report(2829)
    }

    override fun onItemLongClick(): Boolean {
        return true
    }

    /**
     * Both sides are transparent, so the card's look comes from the drawable that bindContentView
     * sets on layoutContent.
     */
    override fun leftBackground(): Int {
        return android.R.color.transparent
    }

    override fun rightBackground(): Int {
        return android.R.color.transparent
    }

    override val isUserBubble: Boolean get() {
        return false
    }

    override val contentResId: Int get() {
        return R.layout.holder_user_red_package
    }

    override fun bindContentView() {
        val attach = message.attachment
        if (attach is RedPackageMsgUser) {
            userRedPackageAttach = attach
        }
        val binding = subBinding ?: return
        val redPackageAttach = userRedPackageAttach ?: return
        binding.tvName.text = redPackageAttach.nickname
        binding.tvDesc.text = redPackageAttach.desc
        // The info is parsed again from the current message on every bind and stored on the
        // attachment. This means the opened state below always follows the latest bind.
        redPackageAttach.redPackageInfo =
            RedPacketManager.lazyInstance.parseUserRedPacketInfo(message)
        // status 1: the red package has already been opened
        val isOpened =
            redPackageAttach.redPackageInfo?.redPackageStatus == 1
        val bgView = binding.layoutContent
        // Any outcome except status 1 is drawn as unopened, including a null redPackageInfo or a
        // status of 0.
        if (!isOpened) {
            binding.tvOpen.text = "打开红包"
            binding.tvOpen.setTextColor(getColor(R.color.chat_color_fff2e5))
            binding.tvName.setTextColor(getColor(android.R.color.white))
            binding.ivRedPackage.setImageResource(R.drawable.ic_red_package_no_open)
            binding.viewLine.setBackgroundColor(getColor(R.color.chat_color_ffffff_30))
            bgView.background =
                this.binding.root.context.resources.getDrawable(R.drawable.bg_red_package_no_open)
        } else {
            binding.tvOpen.text = "红包已打开"
            binding.tvOpen.setTextColor(getColor(R.color.chat_color_fff2e5_80))
            binding.tvName.setTextColor(getColor(R.color.chat_color_ffffff_80))
            binding.ivRedPackage.setImageResource(R.drawable.ic_red_package_has_open)
            binding.viewLine.setBackgroundColor(getColor(R.color.chat_color_ffffff_24))
            bgView.background =
                this.binding.root.context.resources.getDrawable(R.drawable.bg_red_package_has_open)
        }
    }

    /**
     * Looks up the color through the root view's context resources.
     */
    private fun getColor(colorRes: Int): Int {
        return binding.root.context.resources.getColor(colorRes)
    }

    /**
     * Does nothing if no attachment is cached. Otherwise it builds a ChatRouter request with three
     * attachment-derived params and sends it under the given key.
     */
    private fun report(key: Int) {
        val attach = userRedPackageAttach ?: return
        val builder = ChatRouter.getInstance().createBuilder()
        builder.addParam(
            "gameId",
            attach.gainMoney.toString()
        )
        builder.addParam("groupName", attach.tips)
        builder.addParam("redPackageType", "用户红包")
        builder.send(key)
    }
}
