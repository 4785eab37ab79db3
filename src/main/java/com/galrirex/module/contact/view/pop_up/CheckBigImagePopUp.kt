/*
 * Shows a full-screen popup that loads one image URL with Glide into ivImage and has a close
 * control. The companion show() resolves an Activity from the given context, configures an XPopup
 * builder and gives the new popup to it; H() then inflates the layout and starts the load.
 */
package com.galrirex.module.contact.view.pop_up

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import common.util.AppContext
import com.veltevio.chat_v2.databinding.PopUpBigImageBinding
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView

class CheckBigImagePopUp(context: Context, val picUrl: String) :
    FullScreenPopupView(context) {

   /**
    * H() assigns this before loadImage runs, which the listener and the click handler need.
    */
   lateinit var binding: PopUpBigImageBinding

    override fun H() {
        super.H()
        binding = PopUpBigImageBinding.inflate(
            LayoutInflater.from(
                context
            ), this.fullPopupContainer, true
        )
        loadImage()
    }

    /**
     * Left empty because the layout is inflated in H() into fullPopupContainer instead.
     */
    override fun Q() {
    }

    private fun loadImage() {
        // preload() has no view target, so the listener sets the drawable itself. Both callbacks
        // return true, which tells Glide the result is handled. On failure ivImage simply stays
        // empty.
        Glide.with(this.context)
            .load(this.picUrl)
            .listener(object : RequestListener<Drawable?> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    if (resource != null) {
                        binding.ivImage.setImageDrawable(resource)
                    }
                    return true
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return true
                }
            })
            .preload()

        // Closing calls t() on this popup.
        binding.viewClose.setOnClickListener { p0: View? -> this.t() }
    }

 companion object PopupLauncher {
        /**
         * 显示大图查看弹窗
         *
         * @param context 上下文
         * @param picUri  图片地址
         */
        fun show(context: Context, picUri: String) {
            val activity = AppContext.findActivity(context)
            // When no Activity can be found, the call returns without showing anything.
            if (activity != null) {
                val builder = XPopup.Builder(activity)
                builder.popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .d(true)
                    .h(true)
                val view = CheckBigImagePopUp(context, picUri)
                builder.a(view)
                view.N()
            }
        }
    }
}
