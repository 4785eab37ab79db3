package com.ll.llgame.view.widget.share

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.lib.share.ShareManager

/** The share channels of a share panel, a tap target each (1 WeChat, 2 Moments, 3 QQ Zone, 4 QQ, 5 a friend in the app). */
class ShareChannelLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnShareChannelClickListener {
        fun onChannelClick(channel: Int)
    }

    private var listener: OnShareChannelClickListener? = null
    var channels: List<Int> = emptyList()
        private set

    init {
        orientation = HORIZONTAL
    }

    fun setChannels(channels: List<Int>) {
        this.channels = channels
        removeAllViews()
        val padding = (12 * resources.displayMetrics.density).toInt()
        for (channel in channels) {
            val view = TextView(context)
            view.text = ShareManager.getChannelName(channel)
            view.gravity = Gravity.CENTER
            view.setPadding(padding, padding, padding, padding)
            view.setOnClickListener { listener?.onChannelClick(channel) }
            addView(view, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun setShareChannelClick(listener: OnShareChannelClickListener) {
        this.listener = listener
    }
}
