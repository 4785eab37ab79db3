package com.veltevio.chat_v2.base.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of the chat's lists: the row's view (getConvertView) bound by a BaseMultiItemHolder. */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun getConvertView(): View = itemView
}
