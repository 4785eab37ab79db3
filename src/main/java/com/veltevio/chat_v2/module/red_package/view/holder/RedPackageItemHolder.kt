/*
 * Binds one red package record into a list row. It can apply a compact sizing, and it shows the
 * expiry and claimed times as formatted date strings. The claimed line is drawn in two colours,
 * with a suffix when the package is expiring soon. The row's background depends on whether it is
 * the last row, and an indicator is shown or hidden. Both time fields are cleared before they are
 * filled, so a recycled row never keeps an earlier record's time when the new one has none.
 */
package com.veltevio.chat_v2.module.red_package.view.holder

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.HolderRedPackageItemBinding
import app.chat.item.RedPackageData
import app.base.util.DensityUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RedPackageItemHolder(itemView: View) : BaseViewHolder<RedPackageData>(itemView) {
    /**
     * Binds to the already inflated item view rather than inflating a new one.
     */
    private val binding: HolderRedPackageItemBinding = HolderRedPackageItemBinding.bind(itemView)

    /**
     * Creates a new formatter on each call and uses the device's default time zone. The pattern
     * gives year, month and day with Chinese unit characters, followed by a 24-hour time.
     */
    fun formatTime(time: Long): String {
        val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.ENGLISH)
        return sdf.format(Date(time))
    }

    override fun m(data: RedPackageData) {
        super.m(data)
        if (data.isCompact) {
            applyCompactStyle()
        }

        // data.expireTime	Expiration time in milliseconds since January 1, 1970 UTC
        binding.tvExpireTime.text = ""
        data.expireTime?.let {
            val time = formatTime(it)
            val str = mContext.resources.getString(com.veltevio.chat_v2.R.string.red_package_time_expired, time)
            binding.tvExpireTime.text = str
        }

        // Holds the claimed text followed by the optional suffix; the span ranges below rely on
        // str being the exact prefix.
        val sb = StringBuilder()
        // data.gainTime	Claimed time in milliseconds since January 1, 1970 UTC
        binding.tvGainTime.text = ""
        data.gainTime?.let {
            val time = formatTime(it)
            val str = mContext.resources.getString(com.veltevio.chat_v2.R.string.red_package_time_gain, time)
            sb.append(str)
            if (data.isExpiringSoon) {
                sb.append(" (即将过期)")
            }
            val spannable = SpannableString(sb)
            // Grey covers the claimed text and red covers the suffix. For example, with a
            // 20-character str plus the 7-character suffix, grey spans 0 to 20 and red spans 20 to
            // 27. With no suffix the red range is empty.
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#5F6672")),
                0,
                str.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#FC564C")),
                str.length,
                sb.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.tvGainTime.text = spannable
        }

        // The last row uses a drawable background and every other row uses plain white.
        if (data.isLastItem) {
            binding.root.setBackgroundResource(com.veltevio.chat_v2.R.drawable.bg_last_red_package_item)
        } else {
            binding.root.setBackgroundColor(Color.WHITE)
        }

        if (data.isIndicatorVisible) {
            binding.indicatorView.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so rows stay aligned.
            binding.indicatorView.visibility = View.INVISIBLE
        }
    }

    /**
     * Changes the existing layout params in place: 30 dp icon, 12 dp top margin, 10 sp time text,
     * and tighter paddings.
     */
    fun applyCompactStyle() {
        (binding.iconView.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = DensityUtils.dpToPx(mContext, 30f)
            height = DensityUtils.dpToPx(mContext, 30f)
            topMargin = DensityUtils.dpToPx(mContext, 12f)
        }
        binding.tvGainTime.textSize = 10f
        binding.tvExpireTime.textSize = 10f
        binding.layoutContent.setPadding(DensityUtils.dpToPx(mContext, 16f), 0, 0, 0)
        binding.root.setPadding(DensityUtils.dpToPx(mContext, 22f), 0, 0, DensityUtils.dpToPx(mContext, 12f))
    }
}
