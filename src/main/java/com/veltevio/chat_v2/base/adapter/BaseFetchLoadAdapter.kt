package com.veltevio.chat_v2.base.adapter

import androidx.recyclerview.widget.RecyclerView
import com.veltevio.chat_v2.base.holder.BaseViewHolder

/**
 * A list that loads older items on reaching its top: when the list cannot scroll further up, the
 * FetchMoreListener is asked once for more (onFetchMore) until fetchMoreComplete.
 */
abstract class BaseFetchLoadAdapter<T, VH : BaseViewHolder>(
    protected val recyclerView: RecyclerView,
    val data: MutableList<T>
) : RecyclerView.Adapter<VH>() {

    interface FetchMoreListener {
        fun onFetchMore()

        fun onDestroy()
    }

    private var fetchMoreListener: FetchMoreListener? = null
    private var fetching = false

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                if (dy < 0 && !view.canScrollVertically(-1)) {
                    fetchMore()
                }
            }
        })
    }

    fun setFetchMoreListener(listener: FetchMoreListener?) {
        fetchMoreListener = listener
    }

    /** Asks for older items unless a request is still open. */
    fun fetchMore() {
        val listener = fetchMoreListener ?: return
        if (fetching) {
            return
        }
        fetching = true
        listener.onFetchMore()
    }

    fun fetchMoreComplete() {
        fetching = false
    }

    override fun getItemCount(): Int = data.size
}
