package com.veltevio.basic_lib.widget.viewpager

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The row of tabs of a TabIndicator: each tab's title, a bar under the selected one, and a badge
 * (a count) that can be shown on a tab.
 */
class SlidingTabLayout(context: Context) : LinearLayout(context) {
    private val titles = ArrayList<TextView>()
    private val bars = ArrayList<View>()
    private val badges = ArrayList<TextView>()
    private var selected = 0
    private var textSize = 15f
    private var indicatorWidth = 20f
    private var indicatorHeight = 2f
    private var indicatorColor = Color.BLUE
    private var indicatorRadius = 0f
    private var marginLeft = 0f
    private var marginTop = 0f
    private var marginRight = 0f
    private var marginBottom = 0f
    private var selectColor = Color.BLACK
    private var unselectColor = Color.GRAY
    private var spaceEqual = false
    var onTabClick: ((Int) -> Unit)? = null

    init {
        orientation = HORIZONTAL
    }

    fun setTitles(list: List<String>) {
        removeAllViews()
        titles.clear(); bars.clear(); badges.clear()
        list.forEachIndexed { i, title ->
            val cell = FrameLayout(context)
            val column = LinearLayout(context)
            column.orientation = VERTICAL
            column.gravity = Gravity.CENTER_HORIZONTAL
            val text = TextView(context)
            text.text = title
            text.gravity = Gravity.CENTER
            column.addView(text, LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f))
            val bar = View(context)
            column.addView(bar, LayoutParams(dp(indicatorWidth), dp(indicatorHeight)))
            cell.addView(column, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            val badge = TextView(context)
            badge.setTextColor(Color.WHITE)
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            badge.visibility = GONE
            cell.addView(badge, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
            cell.setOnClickListener { onTabClick?.invoke(i) }
            addView(cell, if (spaceEqual) LayoutParams(0, LayoutParams.MATCH_PARENT, 1f) else LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
            titles.add(text); bars.add(bar); badges.add(badge)
        }
        refresh()
    }

    fun setSelected(position: Int) {
        selected = position
        refresh()
    }

    private fun refresh() {
        titles.forEachIndexed { i, text ->
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
            text.setTextColor(if (i == selected) selectColor else unselectColor)
        }
        bars.forEachIndexed { i, bar ->
            bar.background = GradientDrawable().apply {
                setColor(indicatorColor)
                cornerRadius = dp(indicatorRadius).toFloat()
            }
            bar.layoutParams = (bar.layoutParams as LayoutParams).apply {
                width = dp(indicatorWidth)
                height = dp(indicatorHeight)
                setMargins(dp(marginLeft), dp(marginTop), dp(marginRight), dp(marginBottom))
            }
            bar.visibility = if (i == selected) VISIBLE else INVISIBLE
        }
        for (i in 0 until childCount) {
            getChildAt(i).layoutParams = if (spaceEqual) LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            else LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        }
    }

    private fun dp(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    fun setTextsize(size: Float) { textSize = size; refresh() }
    fun setIndicatorWidth(width: Float) { indicatorWidth = width; refresh() }
    fun setIndicatorHeight(height: Float) { indicatorHeight = height; refresh() }
    fun setIndicatorColor(color: Int) { indicatorColor = color; refresh() }
    fun setIndicatorCornerRadius(radius: Float) { indicatorRadius = radius; refresh() }
    fun setTextSelectColor(color: Int) { selectColor = color; refresh() }
    fun setTextUnselectColor(color: Int) { unselectColor = color; refresh() }
    fun setTabSpaceEqual(equal: Boolean) { spaceEqual = equal; refresh() }

    fun setIndicatorMargin(left: Float, top: Float, right: Float, bottom: Float) {
        marginLeft = left; marginTop = top; marginRight = right; marginBottom = bottom
        refresh()
    }

    fun getIndicatorMarginLeft(): Float = marginLeft
    fun getIndicatorMarginTop(): Float = marginTop
    fun getIndicatorMarginRight(): Float = marginRight

    fun getTabCount(): Int = titles.size
    fun getTitleView(position: Int): TextView = titles[position]
    fun getMsgView(position: Int): TextView = badges[position]

    /** Shows [count] in the tab's badge. */
    fun showMsg(position: Int, count: Int) {
        val badge = badges.getOrNull(position) ?: return
        badge.text = count.toString()
        badge.visibility = VISIBLE
    }

    fun hideMsg(position: Int) {
        badges.getOrNull(position)?.visibility = GONE
    }

    /** Moves the badge [left] dp right of the corner and [bottom] dp up. */
    fun setMsgMargin(position: Int, left: Float, bottom: Float) {
        val badge = badges.getOrNull(position) ?: return
        badge.layoutParams = (badge.layoutParams as FrameLayout.LayoutParams).apply {
            rightMargin = -dp(left)
            topMargin = -dp(bottom)
        }
    }
}
