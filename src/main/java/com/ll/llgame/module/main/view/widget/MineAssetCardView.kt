package com.ll.llgame.module.main.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.base.util.DensityUtils

/** One of the Mine tab's asset cards (vouchers, gifts, wallet): the amount over its label, an image in the corner. */
class MineAssetCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val valueView = TextView(context)
    val labelView = TextView(context)
    val imageView = ImageView(context)

    init {
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.addView(valueView)
        column.addView(labelView)
        addView(column)
        val size = DensityUtils.dp2px(context, 24f)
        addView(imageView, LayoutParams(size, size, Gravity.BOTTOM or Gravity.END))
    }

    fun setLabel(label: String) {
        labelView.text = label
    }

    fun setBottomRightImage(@DrawableRes image: Int) {
        imageView.setImageResource(image)
    }

    /** An amount (voucher value, balance). */
    fun setValueText(value: String) {
        valueView.text = value
    }

    /** A count (gifts). */
    fun setNumText(num: String) {
        valueView.text = num
    }
}
