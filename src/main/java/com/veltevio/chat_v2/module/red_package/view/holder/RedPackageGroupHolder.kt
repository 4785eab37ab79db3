/*
 * Binds a red package group card that switches between two looks. The collapsed look has a white
 * card and a down arrow; the expanded look has the expend backgrounds and an up arrow. m restores
 * the look from data.isExpanded on every bind, while a card click switches it, calls e.F or e.L
 * with the adapter position, and reports the click with app id, game name and title. The count
 * line joins a remaining-count string and an optional expired-count string, each in its own
 * colour.
 */
package com.veltevio.chat_v2.module.red_package.view.holder

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.chat.router.ChatRouter
import com.chad.library.adapter.base.BaseViewHolder
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.HolderRedPackageGroupBinding
import app.stat.PageCodes
import app.chat.item.RedPacketGroup as RedPackageGroupItem
import app.base.util.DensityUtils

class RedPackageGroupHolder(itemView: View) :
    BaseViewHolder<RedPackageGroupItem>(itemView) {

    val binding: HolderRedPackageGroupBinding =
        HolderRedPackageGroupBinding.bind(itemView)

    init {
        // Set once per holder because the text does not depend on the item; the card listener is
        // also attached once and reads g at click time.
        binding.sendButton.text = mContext.resources.getString(R.string.bt_send_red_package_text)
        binding.cardLayout.setOnClickListener { v -> onToggleClick(v) }
    }


    private fun onToggleClick(v: View) {
        val position = adapterPosition
        // When g.isExpanded, e.F runs first and the collapsed look is restored only after 50 ms
        // through postDelayed. Otherwise the expanded look is applied before e.L is called.
        if (g.isExpanded) {
            e.F(position, true)
            binding.root.postDelayed({ resetExpandedState() }, 50)
        } else {
            // expand
            binding.expandText.text = "收起详情"
            binding.arrowImage.setImageResource(R.drawable.ic_up_arrow)
            binding.cardLayout.setBackgroundResource(R.drawable.bg_red_package_group_expend)
            binding.rootLayout.setBackgroundResource(R.drawable.bg_red_package_group_expend_root)
            e.L(position, true)
        }
        // Runs after either branch, so every toggle sends one event; appId is sent as a string and
        // the type parameter carries g.title.
        val builder = ChatRouter.instance.createBuilder()
        builder.addParam("appId", g.appId.toString())
        builder.addParam("gameName", g.gameName)
        builder.addParam("type", g.title)
        builder.send(PageCodes.redPackageGroup)
    }

    /**
     * Same collapsed look as the else branch in m; keep the two in step when changing either.
     */
    private fun resetExpandedState() {
        binding.expandText.text = "查看详情"
        binding.arrowImage.setImageResource(R.drawable.ic_down_arrow)
        binding.cardLayout.setBackgroundResource(R.drawable.bg_white_10_card)
        binding.rootLayout.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun m(data: RedPackageGroupItem) {
        super.m(data)
        // These sizes are only applied, never reverted here, so a holder that got them once keeps
        // them for later items.
        if (data.needsLayoutUpdate()) {
            applyLayoutSizes()
        }
        binding.titleText.text = data.title
        // Rebuilding the look from data on each bind keeps recycled cards from showing another
        // group's expanded state.
        if (data.isExpanded) {
            binding.expandText.text = "收起详情"
            binding.arrowImage.setImageResource(R.drawable.ic_up_arrow)
            binding.cardLayout.setBackgroundResource(R.drawable.bg_red_package_group_expend)
            binding.rootLayout.setBackgroundResource(R.drawable.bg_red_package_group_expend_root)
        } else {
            binding.expandText.text = "查看详情"
            binding.arrowImage.setImageResource(R.drawable.ic_down_arrow)
            binding.cardLayout.setBackgroundResource(R.drawable.bg_white_10_card)
            binding.rootLayout.setBackgroundColor(Color.TRANSPARENT)
        }
        val availableCountStr = mContext.resources.getString(
            R.string.red_package_left_count, data.allLeftCount
        )
        // The tip is the remaining-count text, followed by a space and the expired-count text only
        // when expiredCount is above zero.
        val tip = StringBuilder(availableCountStr)
        if (data.expiredCount > 0) {
            val expireCountStr = mContext.resources.getString(
                R.string.red_package_expired_count, data.expiredCount
            )
            tip.append(" ").append(expireCountStr)
        }
        val spannableString = SpannableString(tip)
        // Gray covers the remaining-count part. Red covers everything after it, which is the space
        // plus the expired-count part. For example, a 6-character remaining string and a
        // 5-character expired string give a 12-character tip, gray over 0 to 6 and red over 6 to
        // 12.
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#5F6672")),
            0,
            availableCountStr.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#FC564C")),
            availableCountStr.length,
            tip.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.countText.text = spannableString
        // Set on every bind so the button always uses the current item's listener; a null listener
        // leaves it with none.
        binding.sendButton.setOnClickListener(data.clickListener)
    }

    /**
     * Pixel values come from DensityUtils.dip2px, and setTextSize takes sp as TextView's default
     * unit. The casts require gameIcon, expandText and arrowImage to sit in a ConstraintLayout and
     * sendButton in a LinearLayout.
     */
    fun applyLayoutSizes() {
        (binding.gameIcon.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = DensityUtils.dip2px(mContext, 50f)
            height = DensityUtils.dip2px(mContext, 50f)
        }
        binding.cardLayout.setPadding(
            DensityUtils.dip2px(mContext, 12f),
            DensityUtils.dip2px(mContext, 7f),
            DensityUtils.dip2px(mContext, 15f),
            DensityUtils.dip2px(mContext, 8f)
        )
        binding.titleText.setTextSize(15f)
        binding.titleText.setPadding(DensityUtils.dip2px(mContext, 5f), DensityUtils.dip2px(mContext, 2f), 0, 0)
        binding.countText.setTextSize(10f)
        binding.countText.setPadding(DensityUtils.dip2px(mContext, 5f), DensityUtils.dip2px(mContext, 3f), 0, 0)
        binding.expandText.setTextSize(10f)
        binding.sendButton.setTextSize(10f)
        (binding.sendButton.layoutParams as LinearLayout.LayoutParams).width =
            DensityUtils.dip2px(mContext, 30f)
        (binding.expandText.layoutParams as ConstraintLayout.LayoutParams).topMargin = DensityUtils.dip2px(mContext, 8f)
        (binding.arrowImage.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = DensityUtils.dip2px(mContext, 10f)
            topMargin = DensityUtils.dip2px(mContext, 12f)
        }
    }

}
