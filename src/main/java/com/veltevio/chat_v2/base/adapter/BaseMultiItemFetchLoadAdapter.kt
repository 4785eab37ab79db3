package com.veltevio.chat_v2.base.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.client.chat.base.holder.BaseMultiItemHolder
import androidx.recyclerview.widget.RecyclerView
import com.veltevio.chat_v2.base.holder.BaseViewHolder

/**
 * A fetch-load list whose rows come in several kinds: each view type has its layout and a
 * BaseMultiItemHolder made for each row of that kind, which binds the row's items.
 */
abstract class BaseMultiItemFetchLoadAdapter<T, VH : BaseViewHolder>(recyclerView: RecyclerView, data: MutableList<T>) :
    BaseFetchLoadAdapter<T, VH>(recyclerView, data) {

    private var scrolling = false

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                scrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        })
    }

    abstract fun getViewType(item: T): Int

    abstract fun getLayoutId(viewType: Int): Int

    abstract fun createItemHolder(viewType: Int): BaseMultiItemHolder<*, VH, T>

    abstract fun createRowHolder(parent: ViewGroup, layoutId: Int): VH

    override fun getItemViewType(position: Int): Int = getViewType(data[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val holder = createRowHolder(parent, getLayoutId(viewType))
        holder.itemView.setTag(TAG_ITEM_HOLDER, createItemHolder(viewType))
        return holder
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: VH, position: Int) {
        val itemHolder = holder.itemView.getTag(TAG_ITEM_HOLDER) as BaseMultiItemHolder<*, VH, T>
        itemHolder.convert(holder, data[position], position, scrolling)
    }

    protected fun inflate(parent: ViewGroup, layoutId: Int) =
        LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

    companion object {
        private val TAG_ITEM_HOLDER = com.veltevio.chat_v2.R.id.chat_item_holder
    }
}
