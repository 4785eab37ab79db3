/*
 * Binds one game row in a "mine" list from MineGameData and sends clicks to either a web view or
 * the game detail page. Clicks report an event chosen by the item's mode and tabType. m fills the
 * icon, name, discount and card, then picks a status layout. Mode 1 and online items go through
 * bindOnlineStatus, which fills the tag strip from a pre-draw listener once its width is known.
 * Other items go through bindPreOrderStatus, which fills the same strip with the short description
 * instead. Both paths clear and refill the shared mineGameListItemTags container, and the
 * first-label text in m reads visibilities that these status methods set.
 */
package com.ll.llgame.module.main.view.widget.holder

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.ll.llgame.databinding.HolderMineGameItemBinding
import com.shengxin.sxgame.R
import proto.data.SoftDataProto as GameInfo
import proto.data.GameTag
import proto.PlatformType
import lib.base.image.option.ImageOptions
import shared.platform.statistics.report.ReportManager
import app.init.ViewJumpManager
import app.channel.AdConfig
import shared.app.main.module.detail.helper.GameImageLoader
import shared.app.main.module.detail.helper.TagLayoutHelper
import lib.game.app.module.main.model.MineGameData
import common.util.AppContext
import app.base.util.DensityUtils
import shared.util.tools.ViewMeasure
import shared.util.tools.color.ColorUtil

class HolderMineGameItem(itemView: View) : BaseViewHolder<MineGameData>(itemView){
    val binding = HolderMineGameItemBinding.bind(itemView)
    init {
        binding.root.setOnClickListener { onItemClick(this, it) }
    }

    private fun onItemClick(holder: HolderMineGameItem, view: View) {
        // Nothing happens, neither navigation nor reporting, when holder.g has no gameInfo.
        holder.g.gameInfo?.also {
            if (it.appInfo.type == 103) {
                ViewJumpManager.openWebView(holder.mContext, "", it.appInfo.detail.url)
            } else {
                val gameId = it.id
                ViewJumpManager.openGameDetail(this.mContext, it.appInfo.appName, it.appInfo.packageName,
                        gameId, -1)
            }
            val builder = ReportManager.getInstance().newEvent()
            builder.put("appName", it.appInfo.appName)
            builder.put("pkgName", it.appInfo.packageName)
            // Mode 1 reports 1569 for tabType 1 and 2227 for tabType 2, and reports nothing for
            // other tabs. Mode 2 always reports 2223 with only the name and package. Any other
            // mode reports nothing.
            when (holder.g.mode) {
                1 -> {
                    val event = when (holder.g.tabType) {
                        1 -> {
                            builder.put("page", "我的Tab")
                            1569
                        }
                        2 -> {
                            val isH5Game = ((holder.g.gameInfo != null) &&
                                    (holder.g.gameInfo?.appInfo != null) &&
                                    (holder.g.gameInfo?.appInfo?.type == 106))
                            if (isH5Game) {
                                builder.put("gameType", "H5游戏")
                            } else {
                                builder.put("gameType", "常规游戏")
                            }
                            2227
                        }
                        else -> {
                            -1
                        }
                    }
                    if (event > 0) {
                        builder.report(event)
                    }
                }
                2 -> {
                    builder.report(2223)
                }
                else -> {}
            }
        }
    }

    override fun m(data: MineGameData?) {
        super.m(data)
        // A null item, or one with no game, leaves the row as the previous bind set it.
        if (data?.gameInfo == null) {
            return
        }
        val gameInfo = data.gameInfo!!
        val appInfo = gameInfo.appInfo
        binding.mineGameListItemIcon.loadImage(appInfo.icon.url, ImageOptions.iconOptions())
        GameImageLoader.load(gameInfo, binding.mineGameListItemIcon)
        binding.mineGameListItemName.text = appInfo.appName
        // For the PI_XXAppStore product the discount view is hidden and setGameInfo is not called.
        if (AdConfig.productType == PlatformType.PI_XXAppStore) {
            binding.mineGameListItemDiscount.visibility = View.GONE
        } else {
            binding.mineGameListItemDiscount.visibility = View.VISIBLE
            binding.mineGameListItemDiscount.setGameInfo(gameInfo, 4)
        }

        if (data.mode == 1) {
            bindOnlineStatus(data, false)
        } else {
            if (data.onlineStatus == 0) {
                // 已上线
                bindOnlineStatus(data, true)
            } else {
                // 预约
                bindPreOrderStatus(data)
            }
        }

        // This must run after the status methods, because the separator depends on the status and
        // dot visibility they set. For example, label "RPG" with a visible status gives "RPG · ".
        if (gameInfo.labelCount > 0) {
            binding.mineGameListItemTag.visibility = View.VISIBLE
            if (binding.mineGameListItemStatus.visibility == View.VISIBLE || binding.mineGameListItemDot.visibility == View.VISIBLE) {
                binding.mineGameListItemTag.text = "${gameInfo.getLabel(0).name} · "
            } else {
                binding.mineGameListItemTag.text = gameInfo.getLabel(0).name
            }
        } else {
            binding.mineGameListItemTag.visibility = View.GONE
        }

        binding.mineGameListItemCard.setData(data.gameInfo)
    }

    /**
     * Highlighted tags use the tag's own colours, with parseOrDefault falling back to the fixed
     * grey pair; unhighlighted tags always use that pair. The text size is converted from 10sp to
     * pixels and set in px.
     */
    private fun createTagView(tag: GameTag, highlight: Boolean): View {
        val textView = TextView(mContext)
        textView.gravity = Gravity.CENTER
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(AppContext.getAppContext(), 10f).toFloat())
        textView.setSingleLine()
        val paddingHorizontal = DensityUtils.dp2px(mContext, 3f)
        val paddingVertical = DensityUtils.dp2px(mContext, 1f)
        textView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.text = tag.name

        GradientDrawable().apply {
            if (highlight) {
                setColor(ColorUtil.parseOrDefault(tag.backgroundColor, mContext.resources.getColor(R.color.color_f2f5f8)))
                textView.setTextColor(ColorUtil.parseOrDefault(tag.textColor, mContext.resources.getColor(R.color.common_979ca5)))
            } else {
                setColor(mContext.resources.getColor(R.color.color_f2f5f8))
                textView.setTextColor(mContext.resources.getColor(R.color.common_979ca5))
            }

            cornerRadius = mContext.resources.getDimension(R.dimen.flow_layout_label_radius)
            textView.background = this
        }

        return textView
    }

    /**
     * Adds at most three tags while the running width stays below maxWidth. For type 106, the H5
     * image and its padding are counted first.
     */
    private fun addTags(gameInfo: GameInfo, maxWidth: Int) {
        var currentWidth = 0

        binding.mineGameListItemTags.removeAllViews()

        if (gameInfo.appInfo.type == 106) {
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, TagLayoutHelper.getTagHeight())
            val imageView = ImageView(binding.mineGameListItemTags.context)
            imageView.setImageResource(R.drawable.ic_h5_game_label_mini)
            imageView.adjustViewBounds = true
            currentWidth += ViewMeasure.measureWidth(imageView) + mContext.resources.getDimension(R.dimen.flow_layout_horizontal_padding).toInt()
            binding.mineGameListItemTags.addView(imageView, layoutParams)
        }

        gameInfo.tagList?.takeIf { it.isNotEmpty() }?.apply {
            binding.mineGameListItemTags.visibility = View.VISIBLE

            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(mContext, 15f))
            // forEachIndexed is inline, so each return leaves addTags entirely rather than
            // skipping one tag.
            forEachIndexed { index, tag ->
                if (index >= 3) {
                    return
                }
                val tagView = createTagView(tag, gameInfo.playCount > 0)
                currentWidth += ViewMeasure.measureWidth(tagView) + mContext.resources.getDimension(R.dimen.flow_layout_horizontal_padding).toInt()
                // The tag that reaches maxWidth is not added. For example, with maxWidth 300 and
                // tags 120 wide plus 8 padding, the totals are 128, 256 and 384, so two tags are
                // shown.
                if (currentWidth >= maxWidth) {
                    return
                }
                binding.mineGameListItemTags.addView(tagView, layoutParams)
            }
        }
    }

    /**
     * showOnline false hides both the dot and the status text. The tag strip is made visible
     * before the pre-draw pass fills it.
     */
    private fun bindOnlineStatus(data: MineGameData, showOnline: Boolean) {
        binding.mineGameListItemTags.visibility = View.VISIBLE
        if (TextUtils.isEmpty(data.desc)) {
            binding.mineGameListItemStatus.visibility = View.GONE
        } else {
            binding.mineGameListItemStatus.visibility = View.VISIBLE
            binding.mineGameListItemStatus.text = data.desc
        }

        if (showOnline) {
            binding.apply {
                mineGameListItemDot.visibility = View.VISIBLE
                mineGameListItemStatusText.visibility = View.VISIBLE
                if (AdConfig.productType == PlatformType.PI_XXAppStore) {
                    mineGameListItemDot.visibility = View.GONE
                    (mineGameListItemContent.layoutParams as ConstraintLayout.LayoutParams).endToStart = mineGameListItemStatusText.id
                    mineGameListItemStatusText.text = "已上线"
                } else {
                    mineGameListItemStatusText.visibility = View.GONE
                    // The leading " · " is used only when a desc status sits before the dot.
                    mineGameListItemDot.text = if (mineGameListItemStatus.visibility == View.VISIBLE) {
                        " · 已上线"
                    }else {
                        "已上线"
                    }
                }
            }
        } else {
            binding.mineGameListItemDot.visibility = View.GONE
            binding.mineGameListItemStatusText.visibility = View.GONE
        }


        binding.mineGameListItemContent.viewTreeObserver.addOnPreDrawListener(object: ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                binding.mineGameListItemContent.viewTreeObserver.removeOnPreDrawListener(this)
                // The holder may be rebound before this pass runs. Tags are added only if g is
                // still the same object as this data.
                if (g !== data) {
                    return true
                }

                val actualWidth = binding.mineGameListItemContent.width
                // The content view's measured width is the limit for the tags, which is why this
                // waits for pre-draw.
                addTags(data.gameInfo!!, actualWidth)
                return true
            }
        })
    }

    private fun addDescription(desc: String) {
        binding.mineGameListItemTags.removeAllViews()
        if (TextUtils.isEmpty(desc)) {
            binding.mineGameListItemTags.visibility = View.GONE
        } else {
            binding.mineGameListItemTags.visibility = View.VISIBLE
            TextView(mContext).apply {
                gravity = Gravity.CENTER
                setTextColor(mContext.resources.getColor(R.color.common_979ca5))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                this.setSingleLine()
                this.ellipsize = TextUtils.TruncateAt.END
                this.text = desc
                val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(mContext, 15f))
                binding.mineGameListItemTags.addView(this, layoutParams)
            }
        }
    }

    private fun bindPreOrderStatus(data: MineGameData) {
        if (data.preOrderText.isNotEmpty()) {
            binding.mineGameListItemStatus.text = data.preOrderText
            binding.mineGameListItemStatus.visibility = View.VISIBLE
        } else {
            binding.mineGameListItemStatus.visibility = View.GONE
        }
        // Same product split as in bindOnlineStatus, but with the reserved-status wording.
        if (AdConfig.productType == PlatformType.PI_XXAppStore) {
            binding.apply {
                mineGameListItemDot.visibility = View.GONE
                mineGameListItemStatusText.visibility = View.VISIBLE
                (mineGameListItemContent.layoutParams as ConstraintLayout.LayoutParams).endToStart = mineGameListItemStatusText.id
                mineGameListItemStatusText.text = "已预约"
            }
        } else {
            binding.apply {
                mineGameListItemDot.visibility = View.VISIBLE
                mineGameListItemStatusText.visibility = View.GONE
                mineGameListItemDot.text = if (mineGameListItemStatus.visibility == View.VISIBLE) {
                    " · 已预约"
                } else {
                    "已预约"
                }
            }
        }
        // The non-null assertion relies on m having returned earlier for items without a game.
        val gameInfo = data.gameInfo!!
        val appInfo = gameInfo.appInfo
        // The strip gets the short description instead of tags. A pending pre-draw from an earlier
        // bind of other data does not overwrite it, because of the identity check in
        // bindOnlineStatus.
        addDescription(appInfo.shortDesc)
    }
}
