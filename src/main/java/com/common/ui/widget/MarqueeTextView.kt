package com.common.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A one-line text that scrolls (marquee) when it is too long, starting after a delay. */
class MarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private val startScrolling = Runnable { isSelected = true }

    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
    }

    /** Starts scrolling after [tenthsOfSecond] tenths of a second. */
    fun setDelayTime(tenthsOfSecond: Int) {
        isSelected = false
        removeCallbacks(startScrolling)
        postDelayed(startScrolling, tenthsOfSecond * 100L)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(startScrolling)
        super.onDetachedFromWindow()
    }
}
