/*
 * Shows a centered popup whose label, body text and up to two action buttons come from a
 * SpanHolder. Q inflates the binding, and H then fills the views and attaches the click handlers,
 * so Q must run before H or every update is silently skipped. A button click calls t() on the
 * popup, then passes the clicked view to the matching action's listener if one exists.
 */
package com.galrirex.common.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import app.span.ui.SpanHolder
import com.veltevio.chat_v2.databinding.PopUpCommonCenterBinding
import com.lxj.xpopup.core.CenterPopupView

class CommonCenterTipPopUp(
    context: Context,
    val params: SpanHolder
) : CenterPopupView(context) {
    /**
     * Stays null until Q runs; every access is null-safe, so calls made earlier do nothing.
     */
    var binding: PopUpCommonCenterBinding? = null
    public override fun H() {
        super.H()
        updateViews()
        bindButtonListeners()
    }

    public override fun Q() {
        binding = PopUpCommonCenterBinding.inflate(LayoutInflater.from(context), u, true)
    }

    fun bindButtonListeners() {
        binding?.tvPrimary?.setOnClickListener { onPositiveClick(this@CommonCenterTipPopUp, it) }
        binding?.tvSecondary?.setOnClickListener {
            onNegativeClick(this@CommonCenterTipPopUp, it)
        }
    }

    private fun onNegativeClick(popup: CommonCenterTipPopUp, view: View) {
        // t() runs even when no secondary action or listener is set.
        popup.t()
        params.secondaryAction?.let {
            it.getClickListener()?.onClick(view)
        }
    }

    private fun onPositiveClick(popup: CommonCenterTipPopUp, view: View) {
        popup.t()
        params.primaryAction?.let {
            it.getClickListener()?.onClick(view)
        }
    }

    fun updateViews() {
        // A null or empty label leaves the layout's own text in place.
        if (!TextUtils.isEmpty(params.label)) {
            binding?.tvLabel?.setText(params.label)
        }
        if (params.text != null) {
            binding?.tvText?.setText(params.text)
        }
        // For example, a primary spannable with a null secondary one shows only tvPrimary, which
        // then hides the divider.
        if (params.primaryAction?.getSpannable() != null) {
            binding?.tvPrimary?.visibility = VISIBLE
            binding?.tvPrimary?.setText(params.primaryAction?.getSpannable())
        } else {
            binding?.tvPrimary?.visibility = View.GONE
        }
        if (params.secondaryAction?.getSpannable() != null) {
            binding?.tvSecondary?.visibility = VISIBLE
            binding?.tvSecondary?.setText(params.secondaryAction?.getSpannable())
        } else {
            binding?.tvSecondary?.visibility = View.GONE
        }
        // the divider is shown only when both buttons are visible
        if (binding?.tvPrimary?.visibility == VISIBLE && binding?.tvSecondary?.visibility == VISIBLE) {
            binding?.divider?.visibility = VISIBLE
        } else {
            binding?.divider?.visibility = View.GONE
        }
    }
}
