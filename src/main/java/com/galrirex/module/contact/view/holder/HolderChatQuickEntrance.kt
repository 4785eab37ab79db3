/*
 * Binds a chat quick-entrance menu item to a text view with a leading icon and a badge, and wires
 * its click to one of three handlers chosen by the item's action code. Each handler first plays a
 * pulse animation on the text view. It then opens an announcement view or sends the item's URL
 * through the chat SDK, and finally sends a tracking event built through the router's builder. The
 * game handler can hide the badge in the view without changing the item itself.
 */
package com.galrirex.module.contact.view.holder

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.HolderChatSessionQuickEntranceBinding
import com.xxlib.utils.NetworkUtil
import app.anim.ScaleAnimator
import app.chat.model.ChatMenuItem
import app.chat.login.LoginManager
import app.chat.router.ChatRouter
import app.chat.sdk.ChatSdk
import app.contact.announce.AnnounceManager
import app.util.ToastUtils

/**
 * 快捷入口Holder
 */
class HolderChatQuickEntrance(itemView: View) : BaseViewHolder<ChatMenuItem>(itemView) {

    /**
     * Bound once from the item view at construction, so every later bind reuses the same view
     * references.
     */
    val binding: HolderChatSessionQuickEntranceBinding = HolderChatSessionQuickEntranceBinding.bind(itemView)


    /**
     * Runs on each bind, and holders are recycled, so every branch either sets or clears the click
     * listener and the badge visibility; no state from a previous item survives.
     */
    override fun m(data: ChatMenuItem) {
        super.m(data)
        binding.tvChatQuickEntrance.text = data.title
        binding.tvChatQuickEntrance.setCompoundDrawablesRelativeWithIntrinsicBounds(data.iconRes, 0, 0, 0)

        // 设置点击事件，其他类型不设置
        when (data.actionCode) {
            // Action code 1001 opens the game announcement, 1002 the group announcement and 1003
            // sends the entry URL; any other code clears a listener left by an earlier bind.
            1001 -> {
                binding.tvChatQuickEntrance.setOnClickListener {
                    handleGameClick(data)
                }
            }

            1002 -> {
                binding.tvChatQuickEntrance.setOnClickListener {
                    handleGroupClick()
                }
            }

            1003 -> {
                // 快捷入口点击
                binding.tvChatQuickEntrance.setOnClickListener {
                    handleEntryClick(data)
                }
            }

            else -> binding.tvChatQuickEntrance.setOnClickListener(null)
        }
        // Recomputed on every bind from isVisible, which also undoes a GONE left by an earlier
        // game click.
        if (data.isVisible) {
            binding.badge.visibility = View.VISIBLE
        } else {
            binding.badge.visibility = View.GONE
        }
    }

    /**
     * 处理游戏入口点击
     * 1. 有网络时打开公告弹窗并隐藏角标
     * 2. 无网络时提示
     */
    private fun handleGameClick(data: ChatMenuItem) {
        // 执行动画
        ScaleAnimator.pulse(binding.tvChatQuickEntrance)

        // Without a network only a toast is shown and the badge keeps its state; the tracking
        // event below is sent in both cases.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            AnnounceManager.getInstanceLazy().showAnnounceDialog(
                mContext,
                g.groupId,
                g.sessionId,
                0,
                g.gameId,
                g.groupName
            )
            // Only the view is changed; the item's isVisible stays the same, so the next bind of
            // this item shows the badge again if isVisible is still true.
            binding.badge.visibility = View.GONE
        } else {
            ToastUtils.show(R.string.chat_no_net)
        }

        // 打点
        ChatRouter.getLazyInstance().createBuilder().run {
            // The event takes gameId and groupName from the item, while the dialog above takes its
            // arguments from g.
            addParam("gameId", data.gameId.toString())
            addParam("groupName", data.groupName)
            send(2833)
        }
    }

    /**
     * 处理群组入口点击
     * 1. 显示公告信息
     */
    private fun handleGroupClick() {
        ScaleAnimator.pulse(binding.tvChatQuickEntrance)

        // Unlike the game handler, this one neither checks the network nor touches the badge.
        AnnounceManager.getInstanceLazy().showAnnounceInfo(
            mContext,
            g.groupId,
            g.gameId,
            g.groupName
        )

        // 打点
        ChatRouter.getLazyInstance().createBuilder().run {
            addParam("gameId", g.gameId.toString())
            addParam("groupName", g.groupName)
            send(2875)
        }
    }

    /**
     * 处理快捷入口点击
     */
    private fun handleEntryClick(data: ChatMenuItem) {
        // 执行缩放动画
        ScaleAnimator.pulse(binding.tvChatQuickEntrance)

        ChatSdk.getInstance().sendUrl(data.url)

        // 根据链接打点
        if (data.url == LoginManager.getInstance().getAvatarUrl()) {
            // 打点
            ChatRouter.getLazyInstance().createBuilder().run {
                // Sent only when the item's URL equals the login manager's avatar URL; this event
                // leaves out the entry name and URL that the other branch adds.
                addParam("gameId", data.gameId.toString())
                addParam("groupName", data.groupName)
                send(2839)
            }
        } else {
            // 打点
            ChatRouter.getLazyInstance().createBuilder().run {
                addParam("gameId", data.gameId.toString())
                addParam("groupName", data.groupName)
                addParam("entryName", data.title)
                addParam("entryUrl", data.url)
                send(2876)
            }
        }

    }
}
