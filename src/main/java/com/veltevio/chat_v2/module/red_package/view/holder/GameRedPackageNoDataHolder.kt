/*
 * Binds an empty-state row whose top margin, image size and action button come from the item.
 * Values of zero or less leave the layout's current margin or size alone. Positive values are
 * treated as dp and converted to pixels. The action button either forwards clicks to the item's
 * own listener or, when the item has none, opens the rule popup.
 */
package com.veltevio.chat_v2.module.red_package.view.holder

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.galrirex.module.red_package.view.widget.RedPackageRulePopUp
import com.veltevio.chat_v2.databinding.HolderGameRedPackageNoDataBinding
import com.lxj.xpopup.core.BasePopupView
import app.chat.item.EmptyItem as RedPackageNoDataItem
import com.lxj.xpopup.XPopup
import app.base.util.DensityUtils
import app.chat.router.ChatRouter

class GameRedPackageNoDataHolder(view: View) : BaseViewHolder<RedPackageNoDataItem?>(view) {

    val binding: HolderGameRedPackageNoDataBinding =
        HolderGameRedPackageNoDataBinding.bind(itemView)

    private fun dispatchClick(item: RedPackageNoDataItem, v: View) {
        item.clickListener?.onClick(v)
    }

    /**
     * Creates an XPopup builder, passes it a RedPackageRulePopUp, calls N() on the popup and then
     * sends a router event with a fixed code.
     */
    private fun showRulePopup(v: View) {
        val builder = XPopup.Builder(mContext)
        builder.d(true)
        builder.h(true)
        val popupInfo: BasePopupView = RedPackageRulePopUp(
            mContext
        )
        builder.a(popupInfo)
        popupInfo.N()
        ChatRouter.instance.createBuilder().send(2843)
    }

    fun resetViews() {
    }

    override fun m(item: RedPackageNoDataItem?) {
        // A null item binds nothing, so the views keep whatever the previous bind left on them.
        if (item == null) return
        super.m(item)
        resetViews()
        if (item.marginTop > 0) {
            // The cast requires the row's root to be a direct RecyclerView child; marginTop is in
            // dp and converted with DensityUtils.
            val lp = binding.root.layoutParams as RecyclerView.LayoutParams
            lp.topMargin = DensityUtils.dip2px(mContext, item.marginTop)
        }
        if (item.widthDp > 0) {
            // Width and height are set on the same LinearLayout params, so either can be given
            // without the other.
            val lp = binding.emptyImage.layoutParams as LinearLayout.LayoutParams
            lp.width = DensityUtils.dip2px(mContext, item.widthDp)
        }
        if (item.heightDp > 0) {
            val lp = binding.emptyImage.layoutParams as LinearLayout.LayoutParams
            lp.height = DensityUtils.dip2px(mContext, item.heightDp)
        }
        if (item.showAction) {
            binding.actionButton.visibility = View.VISIBLE
        } else {
            binding.actionButton.visibility = View.GONE
        }
        // The listener is set on every bind, so a recycled button never keeps the previous item's
        // handler.
        if (item.clickListener != null) {
            binding.actionButton.setOnClickListener { v -> dispatchClick(item, v) }
        } else {
            binding.actionButton.setOnClickListener { v -> showRulePopup(v) }
        }
    }
}
