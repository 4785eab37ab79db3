/*
 * Binds one leaderboard row from a LeaderBoardData item and makes the row clickable. m stores the
 * game record in gameInfo, builds a LeaderBoardItemData from it, fills the icon, name, info and
 * server line through bindGameInfo, and then styles the rank badge. Widths for the name, the
 * server line and the tags depend on measured view sizes, so bindGameInfo sets them in a one-shot
 * pre-draw listener. Clicks and binds both report events through trackEvent, which reads the same
 * gameInfo field.
 */
package com.ll.llgame.module.main.view.widget.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.ll.llgame.databinding.HolderLeaderBoardListItemBinding
import com.shengxin.sxgame.R
import proto.data.SoftDataProto as GameInfo
import lib.base.image.option.ImageOptions
import shared.platform.statistics.report.ReportManager
import app.init.ViewJumpManager
import app.game.core.font.FontManager
import shared.app.main.module.detail.helper.GameImageLoader
import shared.app.main.module.detail.helper.TagLayoutHelper
import lib.game.app.module.main.model.LeaderBoardData
import lib.game.app.module.main.model.LeaderBoardItemData

class HolderLeaderBoardListItem(itemView: View) : BaseViewHolder<LeaderBoardData>(itemView) {
    /**
     * Written by m only when data.gameInfo is non-null, so a bind with no game keeps the previous
     * value. It is read later by the click handler and by trackEvent.
     */
    var gameInfo : GameInfo? = null
    val binding = HolderLeaderBoardListItemBinding.bind(itemView)

    private fun onItemClick(holder: HolderLeaderBoardListItem, view: View) {
        // Type 103 opens a web view on the detail URL; every other type, including a null
        // gameInfo, opens the game detail page.
        val isVolunteerGame = (holder.gameInfo?.appInfo?.type == 103)
        if(isVolunteerGame) {
            ViewJumpManager.openWebView(holder.mContext, "", holder.gameInfo?.appInfo?.detail?.url)
        }else {
            // With no gameInfo the id falls back to 0 and the name and package are passed as null.
            val gameId = holder.gameInfo?.id ?: 0L
            ViewJumpManager.openGameDetail(view.context, holder.gameInfo?.appInfo?.appName, holder.gameInfo?.appInfo?.packageName,
                    gameId, -1)
        }
        // The click event is reported after the navigation call, with whatever gameInfo is current
        // at click time.
        trackEvent(1674)

    }
    /**
     * The listener always passes this holder, so the holder parameter of onItemClick is the same
     * object as this.
     */
    private val clickListener = View.OnClickListener {
         onItemClick(this, it)
    }

    init {
        itemView.setOnClickListener(clickListener)
    }

    private fun trackEvent(event : Int) {
        val builder = ReportManager.getInstance().newEvent()
        builder.put("appName", gameInfo?.appInfo?.appName)
        builder.put("pkgName", gameInfo?.appInfo?.packageName)
        // toString on a nullable Long gives the text "null" when gameInfo or appInfo is missing,
        // so the key is always present.
        builder.put("gameID", gameInfo?.appInfo?.gameId.toString())
        // Type 106 gets the first gameType string and every other type, including null, gets the
        // second.
        if(gameInfo?.appInfo?.type == 106) {
            builder.put("gameType", "H5游戏")
        } else {
            builder.put("gameType", "常规游戏")
        }

        builder.report(event)
    }

    private fun bindGameInfo(b: LeaderBoardItemData) {
        binding.gameIcon.displayImage(b.iconUrl, ImageOptions.defaultOptions())
        // GameImageLoader.load runs after displayImage on the same view, so whatever it does to
        // gameIcon comes second.
        GameImageLoader.load(b.gameInfo, binding.gameIcon)

        // The name stays hidden until the pre-draw pass below has set its maxWidth.
        binding.gameName.visibility = View.GONE
        binding.gameName.text = b.name

        if (!TextUtils.isEmpty(b.info)) {
            binding.gameInfo.visibility = View.VISIBLE
            binding.gameInfo.text = b.info
        } else {
            binding.gameInfo.text = ""
            binding.gameInfo.visibility = View.GONE
        }

        // The server line prefers serverName, then the formatted openDate, then serverText; if all
        // are empty it is cleared and hidden.
        if (TextUtils.isEmpty(b.serverName)) {
            if (!TextUtils.isEmpty(b.openDate)) {
                // 有开服时间的，去拿开服时间
                binding.gameServerName.text = "%s开服".format(b.openDate)
                binding.gameServerName.visibility = View.VISIBLE
            } else {
                if (!TextUtils.isEmpty(b.serverText)) {
                    // 有服务器字段的，显示服务器字段
                    binding.gameServerName.text = b.serverText
                    binding.gameServerName.visibility = View.VISIBLE
                } else {
                    binding.gameServerName.text = ""
                    binding.gameServerName.visibility = View.GONE
                }
            }
        } else {
            // 有服务器名称的，显示服务器名称
            binding.gameServerName.text = b.serverName
            binding.gameServerName.visibility = View.VISIBLE
        }

        // The separator is added only when both lines have text. For example, info "abc" with any
        // server text becomes "abc ·".
        if (binding.gameServerName.text.isNotEmpty() && binding.gameInfo.text.isNotEmpty()) {
            binding.gameInfo.text = "%s ·".format(b.info)
        }

        // If both lines are hidden, info becomes INVISIBLE with empty text, so it keeps its layout
        // space but shows nothing.
        if (binding.gameInfo.visibility == View.GONE && binding.gameServerName.visibility == View.GONE) {
            binding.gameInfo.visibility = View.INVISIBLE
        }

        binding.gameDiscount.visibility = View.VISIBLE
        binding.gameDiscount.setGameInfo(b.gameInfo, 4)

        binding.container.viewTreeObserver.addOnPreDrawListener(object: ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself first, so it runs once per bind even though each
                // bind adds a new one.
                binding.container.viewTreeObserver.removeOnPreDrawListener(this)

                // For example, width 600 and paddingEnd 20 give 580; a visible 120-wide discount
                // view then leaves 460 for the name.
                val containerWidth = binding.container.width - binding.container.paddingEnd
                val nameWidth = if (binding.gameDiscount.visibility == View.VISIBLE) {
                    containerWidth - binding.gameDiscount.width
                } else {
                    containerWidth
                }

                binding.gameName.maxWidth = nameWidth
                binding.gameName.visibility = View.VISIBLE

                // These casts need gameInfo and gameServerName to sit in a LinearLayout. Any other
                // parent type throws ClassCastException here.
                val infoWidth = binding.gameInfo.width + (binding.gameInfo.layoutParams as LinearLayout.LayoutParams).marginStart +
                        (binding.gameInfo.layoutParams as LinearLayout.LayoutParams).marginEnd

                val serverNameMargin = (binding.gameServerName.layoutParams as LinearLayout.LayoutParams).marginStart +
                        (binding.gameServerName.layoutParams as LinearLayout.LayoutParams).marginEnd

                val otherWidth = infoWidth + serverNameMargin

                // For example, a 200-wide info view with margins 8 and 0, plus server margins of 4
                // and 4, leaves 580 - 216 = 364 for the server name.
                binding.gameServerName.maxWidth = containerWidth - otherWidth

                TagLayoutHelper.bindTags(binding.tagLayout, b, containerWidth, 2)
                // Returning true lets the current draw go ahead with the new limits.
                return true
            }
        })
    }

    override fun m(data: LeaderBoardData) {
        super.m(data)

        // With no game the row is left exactly as an earlier bind set it.
        if (data.gameInfo == null) {
            return
        }

        gameInfo = data.gameInfo

        // Only gameInfo is filled: LeaderBoardItemData derives the name, info and server fields
        // that bindGameInfo reads from it.
        val testData = LeaderBoardItemData().apply {
            this.gameInfo = this@HolderLeaderBoardListItem.gameInfo!!
        }
        bindGameInfo(testData)

        // The display event is reported on every bind that has a game, not once per item.
        trackEvent(1673)

        // 将所有的图标隐藏
        binding.apply {
            rankIcon.visibility = View.GONE
            rankText.visibility = View.GONE
            // Each branch below sets rankBackground itself, so only the icon, the text and the
            // card need resetting here.
            rankCard.setBackgroundResource(0)
        }

        when (data.rank) {
            1 -> {
                binding.apply {
                    rankBackground.setBackgroundResource(R.drawable.bg_leader_board_rank_1)
                    rankIcon.setImageDrawable(mContext.resources.getDrawable(R.drawable.ic_leader_board_rank_1))
                    rankIcon.visibility = View.VISIBLE
                }
            }
            2 -> {
                binding.apply {
                    rankBackground.setBackgroundResource(R.drawable.bg_leader_board_rank_2)
                    rankIcon.setImageDrawable(mContext.resources.getDrawable(R.drawable.ic_leader_board_rank_2))
                    rankIcon.visibility = View.VISIBLE
                }
            }
            3 -> {
                binding.apply {
                    rankBackground.setBackgroundResource(R.drawable.bg_leader_board_rank_3)
                    rankIcon.setImageDrawable(mContext.resources.getDrawable(R.drawable.ic_leader_board_rank_3))
                    rankIcon.visibility = View.VISIBLE
                }
            }
            else -> {
                binding.apply {
                    rankBackground.setBackgroundResource(R.color.common_gray_bg)
                    rankCard.setBackgroundResource(R.drawable.bg_common_card)
                    rankText.text = data.rank.toString()
                    rankText.typeface = FontManager.getInstance().getTypeface()
                    rankText.visibility = View.VISIBLE
                }
            }
        }
    }
}
