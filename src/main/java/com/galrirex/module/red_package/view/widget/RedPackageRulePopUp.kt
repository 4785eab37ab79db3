/*
 * Bottom popup that shows a rules page in a WebView inside a root view clipped to rounded corners.
 * Q inflates the binding into u. H, after super.H(), calls setupOutlineAndLoadUrl, which reads
 * binding with !!, so Q must have run before it.
 */
package com.galrirex.module.red_package.view.widget

import android.content.Context
import android.graphics.Outline
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import app.chat.net.UrlConfig
import app.base.util.DensityUtils
import com.veltevio.chat_v2.databinding.ViewRedPackageRuleBinding
import com.lxj.xpopup.core.BottomPopupView

class RedPackageRulePopUp(context: Context) : BottomPopupView(context) {

    var binding: ViewRedPackageRuleBinding? = null

    override fun H() {
        super.H()
        setupOutlineAndLoadUrl()
    }

    override fun Q() {
        binding = ViewRedPackageRuleBinding.inflate(LayoutInflater.from(context), u, true)
    }

    /**
     * 设置圆角轮廓并加载说明页面
     */
    fun setupOutlineAndLoadUrl() {
        // Both the rounded clipping and the loading of UrlConfig.explainUrl sit inside this
        // API-level check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding!!.root.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline?) {
                    if (outline != null) {
                        // The outline covers the view's full current size, with a 15 dp radius
                        // converted by DensityUtils.dpToPxFloat.
                        outline.setRoundRect(
                            0,
                            0,
                            view.width,
                            view.height,
                            DensityUtils.dpToPxFloat(context, 15f)
                        )
                    }
                }
            }
            binding!!.root.clipToOutline = true
            binding!!.webView.loadUrl(UrlConfig.explainUrl)
        }
    }
}
