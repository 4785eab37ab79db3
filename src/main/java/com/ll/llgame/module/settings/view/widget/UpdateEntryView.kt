package com.ll.llgame.module.settings.view.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.shengxin.sxgame.R

/** The "check for updates" entry: its title, and a "NEW" badge shown while a newer version is known. */
class UpdateEntryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val titleView = TextView(context)
    val badgeView = TextView(context)
    val arrowView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        badgeView.setTextColor(Color.RED)
        badgeView.setText(R.string.update_entry_new)
        badgeView.visibility = GONE
        addView(badgeView)
        arrowView.text = ">"
        addView(arrowView)
    }

    /** Puts the title (with the app's version) on the entry; the arrow shows when [showArrow]. */
    fun setup(context: Context, showArrow: Boolean) {
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        titleView.text = context.getString(R.string.update_entry_title, version)
        arrowView.visibility = if (showArrow) VISIBLE else GONE
    }

    fun show() {
        badgeView.visibility = VISIBLE
    }

    fun hide() {
        badgeView.visibility = GONE
    }
}
