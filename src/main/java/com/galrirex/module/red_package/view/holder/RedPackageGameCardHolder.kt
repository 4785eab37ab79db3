/*
 * Binds a game card row in the red-packet list, showing its icon and game name. A click on the
 * rule view opens RedPackageRulePopUp in an XPopup and reports a fixed event code through
 * ChatRouter.
 */
package com.galrirex.module.red_package.view.holder

import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.galrirex.module.red_package.view.widget.RedPackageRulePopUp
import com.veltevio.chat_v2.databinding.HolderRedPackageGameCardBinding
import app.chat.router.ChatRouter
import app.chat.item.RecentTitleItem as RedPackageGameCardData
import com.lxj.xpopup.XPopup

class RedPackageGameCardHolder(itemView: View) : BaseViewHolder<RedPackageGameCardData>(itemView) {

    private val binding: HolderRedPackageGameCardBinding = HolderRedPackageGameCardBinding.bind(itemView)

    init {
        // The listener is attached once, in init, so rebinding the holder to new data does not add
        // more listeners.
        binding.rule.setOnClickListener { v: View -> onRuleClick(this, v) }
    }

    private fun onRuleClick(holder: RedPackageGameCardHolder, v: View) {
        // The popup is built from the holder's mContext and attached with the builder's options
        // set before it is shown.
        val builder = XPopup.Builder(mContext)
        builder.d(true)
        builder.h(true)
        val popUp = RedPackageRulePopUp(mContext)
        builder.a(popUp)
        popUp.N()
        // The report is sent right after the popup is shown, on every rule click.
        ChatRouter.lazyInstance.createBuilder().report(2843)
    }

    override fun m(data: RedPackageGameCardData) {
        super.m(data)

        // With no icon, setImage is not called, so the view is hidden instead of showing a reused
        // image.
        if (!TextUtils.isEmpty(data.gameIcon)) {
            binding.gameIcon.visibility = View.VISIBLE
            binding.gameIcon.setImage(data.gameIcon)
        } else {
            // INVISIBLE keeps the icon's space in the layout, so the name stays in the same place
            // whether or not an icon is present.
            binding.gameIcon.visibility = View.INVISIBLE
        }
        binding.gameName.text = data.gameName
    }
}
