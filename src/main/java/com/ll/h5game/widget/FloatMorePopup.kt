package com.ll.h5game.widget

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import com.lxj.xpopup.core.AttachPopupView
import com.shengxin.sxgame.R

/** The H5 game screen's "more" menu, shown under its title bar: "Refresh" reloads the game. */
class FloatMorePopup(activity: Activity) : AttachPopupView(activity) {
    private var refreshListener: ((View) -> Unit)? = null

    fun setOnRefreshListener(listener: (View) -> Unit) {
        refreshListener = listener
    }

    override fun Q() {
        val content = LayoutInflater.from(context).inflate(R.layout.view_float_more_popup, u, true)
        content.findViewById<View>(R.id.float_more_refresh).setOnClickListener { view ->
            t()
            refreshListener?.invoke(view)
        }
    }
}
