package com.ll.llgame.view.widget.recycler

import android.app.Activity
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list's gap: 1dp under every row. */
class CommonRecyclerViewDecoration(activity: Activity?) : RecyclerView.ItemDecoration() {
    private val gap = if (activity == null) 1 else Math.max(1, (activity.resources.displayMetrics.density + 0.5f).toInt())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = gap
    }
}
