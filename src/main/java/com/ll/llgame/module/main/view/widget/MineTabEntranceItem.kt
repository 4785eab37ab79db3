package com.ll.llgame.module.main.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.base.util.DensityUtils

/**
 * An entrance of the Mine tab (icon over its name). It stays hidden until refresh(): the tab shows
 * only the entrances the app's config lists (AdConfig.MINE_FRAGMENT_ENTRANCE_IDS).
 */
class MineTabEntranceItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val iconView = ImageView(context)
    val nameView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val size = DensityUtils.dp2px(context, 28f)
        addView(iconView, LayoutParams(size, size))
        addView(nameView)
        visibility = GONE
    }

    fun setImage(@DrawableRes icon: Int, name: String, listener: OnClickListener) {
        iconView.setImageResource(icon)
        nameView.text = name
        setOnClickListener(listener)
    }

    /** The entrance is listed in the config: it shows. */
    fun refresh() {
        visibility = VISIBLE
    }
}
