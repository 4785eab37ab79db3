/*
 * Binds a game entry in a red package list. It shows the name, the icon and three numeric counts,
 * and each count is shown or hidden by showCount. A click on the row opens the group screen. The
 * click listener is attached once in init, so it reads g at click time rather than the item passed
 * to m.
 */
package com.veltevio.chat_v2.module.red_package.view.holder

import android.view.View
import android.widget.TextView
import app.chat.router.ChatRouter
import app.chat.redpacket.model.RedPacketGameItem
import com.chad.library.adapter.base.BaseViewHolder
import com.galrirex.module.red_package.view.RedPackageGroupActivity
import com.veltevio.chat_v2.databinding.HolderGameRedPackageItemBinding

class GameRedPackageHolder(view: View) : BaseViewHolder<RedPacketGameItem>(view) {

    val binding: HolderGameRedPackageItemBinding =
        HolderGameRedPackageItemBinding.bind(view)

    /**
     * Starts RedPackageGroupActivity with four values taken from g, then sends a router event with
     * a fixed code.
     */
    private fun openRedPackageGroup(view: View) {
        RedPackageGroupActivity.start(
            mContext,
            g.amount,
            g.gameId,
            g.appName,
            g.thumbnailUrl
        )
        ChatRouter.instance
            .createBuilder()
            .send(2842)
    }

    init {
        binding.root.setOnClickListener { v ->
            openRedPackageGroup(v)
        }
    }

    override fun m(data: RedPacketGameItem) {
        super.m(data)
        binding.gameName.text = data.appName
        binding.gameIcon.setImage(data.thumbnailUrl)
        showCount(data.type, binding.luxuryRedPackageCount)
        showCount(data.count, binding.mysticRedPackageCount)
        showCount(data.state, binding.superMeRedPackageCount)
    }

    /**
     * Visibility is reset to VISIBLE first so a recycled row hidden for an earlier item shows
     * again. Zero or negative hides the view, 1 to 99 shows e.g. "X5", and 100 or more is capped
     * as "X99+".
     */
    fun showCount(count: Int, textView: TextView) {
        textView.visibility = View.VISIBLE
        if (count <= 0) {
            textView.visibility = View.GONE
            return
        }

        if (count >= 100) {
            textView.text = "X99+"
        } else {
            textView.text = "X$count"
        }
    }
}
