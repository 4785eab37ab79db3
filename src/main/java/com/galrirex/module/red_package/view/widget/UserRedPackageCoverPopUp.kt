/*
 * Shows the cover of a user red packet from params.payload and plays a split-open animation when
 * it is opened. setupContent inflates the layout, fills in the avatar, nickname, description and
 * type title, and wires up the open and close buttons. Tapping open reports an event through
 * ChatRouter and starts the animation. When the animation ends, the popup calls t and
 * RedPacketManager shows the user result. onOpened plays the same animation for the attachment it
 * receives and, when both the message and its redPackageInfo exist, passes them to
 * RedPacketManager to update the packet.
 */
package com.galrirex.module.red_package.view.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.ViewUserRedPackageCoverBinding
import app.redpacket.manager.RedPacketManager
import app.chat.redpacket.model.MessageHolder
import app.chat.message.share.RedPackageMsgUser
import app.chat.attachment.RedPacketAttachment
import app.chat.router.ChatRouter

/**
 * 用户红包封面弹框
 *
 */
class UserRedPackageCoverPopUp(context: Context, private val params: MessageHolder<RedPackageMsgUser>) :
    BaseRedPackagePopUp(context) {

    /**
     * Assigned only in setupContent, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ViewUserRedPackageCoverBinding

    override fun setupContent() {
        binding = ViewUserRedPackageCoverBinding.inflate(LayoutInflater.from(context), u, true)
        setData(params.payload)
        bindClickListeners()
    }

    private fun setData(info: RedPackageMsgUser?) {
        // A null payload leaves the views exactly as inflated.
        info?.let {
            binding.avatarImage.setImage(it.userIcon, R.drawable.ic_chat_default_head)
            binding.nicknameText.text = it.nickname
            binding.descText.text = it.desc
            binding.typeTitle.text = getTypeTitle(it.redPackageType2)
        }
    }

    private fun bindClickListeners() {
        // 拆开
        binding.redPackageOpenButton.setOnClickListener {
            reportOpenEvent(2830)
            playOpenAnimation(binding.redPackageOpenButton)
        }
        // 关闭
        binding.closeButton.setOnClickListener { t() }
    }

    /**
     * 播放打开动画
     */
    private fun playOpenAnimation(info: RedPackageMsgUser) {
        // 上下分裂的动画效果
        val animatorSet = AnimatorSet()
        // This runs only while the open button is still visible. The top half slides up and the
        // bottom half slides down by 3000 pixels together, and both buttons are hidden so they
        // cannot be tapped again during the animation.
        if (binding.redPackageOpenButton.visibility == VISIBLE) {
            animatorSet.playTogether(
                ObjectAnimator.ofFloat(binding.topLayout, "translationY", 0f, -3000f),
                ObjectAnimator.ofFloat(binding.bottomLayout, "translationY", 0f, 3000f)
            )
            binding.redPackageOpenButton.visibility = GONE
            binding.closeButton.visibility = GONE
        }
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            // Both the dismissal and the result display wait for the animation to finish.
            override fun onAnimationEnd(animation: Animator?) {
                t()
                // 红包领取结果
                RedPacketManager.lazyInstance.showUserResult(context, info)
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
        animatorSet.start()
    }

    override fun onOpened(redPackage: RedPacketAttachment) {
        super.onOpened(redPackage)
        // Casts the attachment to RedPackageMsgUser, so an attachment of any other type throws
        // ClassCastException here.
        playOpenAnimation(redPackage as RedPackageMsgUser)
        val message = params.message
        val info = redPackage.redPackageInfo
        if (info != null && message != null) {
            RedPacketManager.lazyInstance.updateUserRedPacketInfo(message, info)
        }
    }

    /**
     * 上报打开事件统计
     */
    private fun reportOpenEvent(eventId: Int) {
        // The event is sent only when both gainMoney and tips are non-null. gainMoney goes out as
        // gameId and tips as groupName, along with a fixed type label.
        val gameId = params.payload?.gainMoney
        val groupId = params.payload?.tips
        if (gameId != null && groupId != null) {
            ChatRouter.lazyInstance.createBuilder().apply {
                addParam("gameId", gameId.toString())
                addParam("groupName", groupId)
                addParam("redPackageType", "用户红包")
            }.send(eventId)
        }
    }

    /**
     * Hands the payload, which may be null, to the base popup.
     */
    override fun getRedPackageAttach(): RedPacketAttachment? {
        return params.payload
    }

    /**
     * Maps types 1, 2 and 3 to their own titles, and any other value, such as 0, gets the generic
     * title.
     */
    private fun getTypeTitle(type: Int): String = when (type) {
        1 -> "神秘红包祝福"
        2 -> "豪华红包祝福"
        3 -> "至臻红包祝福"
        else -> "红包祝福"
    }

}
