package com.ll.llgame

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The texts an activity's screen shows, in layout order: what a user reads off it. */
object ScreenText {
    fun of(activity: Activity): List<String> {
        val out = ArrayList<String>()
        collect(activity.window.decorView, out)
        return out
    }

    private fun collect(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }
}
