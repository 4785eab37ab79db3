/*
 * Serves as the base for centered red-packet popups that animate an open button and report shown
 * events. H loads the button animator, attaches a RedPacketDetailPresenter as listener, moves the
 * content down 40dp and then calls setupContent. Subclasses supply the attachment; the shown
 * events are sent only when it is non-null. RedPacketManager's inProgress flag is set to false in
 * H and back to true in v.
 */
package com.galrirex.module.red_package.view.widget

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.veltevio.chat_v2.R
import com.lxj.xpopup.core.CenterPopupView
import app.chat.attachment.RedPacketAttachment
import app.redpacket.callback.RedPacketActionListener
import app.redpacket.callback.RedPacketViewListener
import app.chat.redpacket.presenter.RedPacketDetailPresenter
import app.redpacket.manager.RedPacketManager
import app.base.util.DensityUtils

abstract class BaseRedPackagePopUp(context: Context) : CenterPopupView(context), RedPacketActionListener {

    /**
     * Loaded in H; the play and stop methods do nothing before H has run.
     */
    private var openAnimator: AnimatorSet? = null
    private var attachListener: RedPacketViewListener? = null

    abstract fun setupContent()

    abstract fun getRedPackageAttach(): RedPacketAttachment?

    override fun H() {
        super.H()
        RedPacketManager.lazyInstance.inProgress = false
        // The cast requires the animator resource to be an AnimatorSet.
        openAnimator = AnimatorInflater.loadAnimator(context, R.animator.red_package_open_button) as AnimatorSet
        attachListener = RedPacketDetailPresenter()
        attachListener?.attachListener(this)
        val params = u.layoutParams as FrameLayout.LayoutParams
        params.topMargin = DensityUtils.dip2px(context, 40f)
        // Runs last, so subclasses already have the animator and listener ready when they build
        // their content.
        setupContent()
    }

    /**
     * Reports the result-shown event for the current attachment.
     */
    fun requestAttachCancel() {
        val attach = getRedPackageAttach()
        if (null != attach) {
            attachListener?.onResultShown(attach)
        }
    }

    fun playOpenAnimation(buttonView: View) {
        openAnimator?.setTarget(buttonView)
        openAnimator?.start()
        // Let the button animation run before notifying the listener
        buttonView.postDelayed({ notifyAttachDelayed() }, 300)
    }

    private fun notifyAttachDelayed() {
        val attach = getRedPackageAttach()
        if (null != attach) {
            // Runs 300ms after playOpenAnimation, and only if the attachment is still available
            // then.
            attachListener?.onCoverShown(attach)
        }
    }

    /**
     * Both onOpened and onClosed stop the open-button animation.
     */
    override fun onOpened(redPackage: RedPacketAttachment) {
        openAnimator?.end()
        openAnimator?.cancel()
    }

    override fun v() {
        super.v()
        attachListener?.onDestroy()
        RedPacketManager.lazyInstance.inProgress = true
    }

    /**
     * Caps the popup width at 290dp, converted to pixels for the current screen density.
     */
    override fun getMaxWidth(): Int {
        return DensityUtils.dip2px(context, 290f)
    }

    override fun onClosed(redPackage: RedPacketAttachment) {
        openAnimator?.end()
        openAnimator?.cancel()
    }

    override fun Q() {
    }

}
