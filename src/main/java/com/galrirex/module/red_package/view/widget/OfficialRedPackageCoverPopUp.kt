/*
 * Shows the cover of an official red packet with its title, an open button and a close button.
 * setupContent inflates the binding, fills in the title from the holder's payload and wires the
 * buttons. Tapping open reports an event and hands the button to playOpenAnimation. When the base
 * class calls onOpened with the attachment, the cover slides off screen, then RedPacketManager is
 * asked to show the official result, and any redPackageInfo is stored against the holder's
 * message.
 */
package com.galrirex.module.red_package.view.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.chat.message.share.OfficialRedPacketAttachment
import app.chat.attachment.RedPacketAttachment
import app.chat.router.ChatRouter
import app.redpacket.manager.RedPacketManager
import app.chat.redpacket.model.MessageHolder
import com.veltevio.chat_v2.databinding.ViewOfficialRedPackageCoverBinding

class OfficialRedPackageCoverPopUp(
    context: Context,
    val paramsHolder: MessageHolder<OfficialRedPacketAttachment>,
) : BaseRedPackagePopUp(context) {

    lateinit var binding: ViewOfficialRedPackageCoverBinding

    private fun setData(data: OfficialRedPacketAttachment?) {
        if (data == null) return
        binding.titleText.text = data.title
    }

    override fun setupContent() {
        binding = ViewOfficialRedPackageCoverBinding.inflate(
            LayoutInflater.from(context),
            u,
            true
        )
        setData(paramsHolder.payload)
        setClickListeners()
    }

    fun setClickListeners() {
        // The event is reported before the animation starts, so it is sent even if the opening
        // never completes.
        binding.redPackageOpenButton.setOnClickListener {
            reportEvent(2830)
            playOpenAnimation(binding.redPackageOpenButton)
        }
        binding.closeButton.setOnClickListener { t() }
    }

    fun dismissWithAnimation(data: OfficialRedPacketAttachment?) {
        val set = AnimatorSet()
        // The slide runs only while the open button is still visible; hiding both buttons here
        // means a second call cannot replay it or accept more taps.
        if (binding.redPackageOpenButton.visibility == View.VISIBLE) {
            set.playTogether(
                ObjectAnimator.ofFloat(binding.titleText, "translationY", 0f, -3000f),
                ObjectAnimator.ofFloat(binding.bottomLayout, "translationY", 0f, 3000f)
            )
            binding.redPackageOpenButton.visibility = View.GONE
            binding.closeButton.visibility = View.GONE
        }
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            // The result is requested only once the slide has ended, right after t(), and it uses
            // this popup's context.
            override fun onAnimationEnd(animation: Animator) {
                t()
                RedPacketManager.lazyInstance.showOfficialResult(context, data)
            }

            override fun onAnimationCancel(animation: Animator) {}
        })
        set.start()
    }

    /**
     * Same rules as the other popups: nothing is sent unless gainMoney and tips are both present,
     * and gainMoney is sent as "gameId".
     */
    fun reportEvent(type: Int) {
        paramsHolder.payload?.gainMoney?.let { gameId ->
            paramsHolder.payload?.tips?.let { groupName ->
                val builder = ChatRouter.lazyInstance.createBuilder()
                builder.addParam("gameId", gameId.toString())
                builder.addParam("groupName", groupName)
                builder.addParam("redPackageType", "官方红包")
                builder.send(type)
            }
        }
    }

    override fun onOpened(data: RedPacketAttachment) {
        super.onOpened(data)
        // The cast needs the attachment to be an OfficialRedPacketAttachment and throws a
        // ClassCastException for any other subtype.
        dismissWithAnimation(data as OfficialRedPacketAttachment)
        // The info is written back only when both the returned info and the original message
        // exist; otherwise the dismiss and result still happen.
        if (data.redPackageInfo != null && paramsHolder.message != null) {
            RedPacketManager.lazyInstance.updateOfficialRedPacketInfo(
                paramsHolder.message!!,
                data.redPackageInfo!!
            )
        }
    }

    override fun getRedPackageAttach(): RedPacketAttachment? {
        return paramsHolder.payload
    }

}
