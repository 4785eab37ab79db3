package com.veltevio.basic_lib.widget.viewpager

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** A ViewPager whose swiping can be left to its pages' views (view touch mode: no swipe between pages). */
class ViewPagerCompat @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var viewTouchMode = false

    fun setViewTouchMode(enabled: Boolean) {
        viewTouchMode = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !viewTouchMode && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = !viewTouchMode && super.onTouchEvent(ev)
}
