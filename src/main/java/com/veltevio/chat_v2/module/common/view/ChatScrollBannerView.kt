/*
 * Wraps a ViewPager2 showing ChatScrollBannerAdapter pages and auto-advances it every interval
 * milliseconds. setupPager must run before anything scrolls: it installs the adapter, its data
 * observer, a page callback, the Handler and the scroll task. Each mutating method first clears
 * pending callbacks, edits the adapter's list and notifies. The observer then pads the pager, sets
 * visibility and schedules the next step, and every page selection reposts the task, so the
 * rotation keeps itself going.
 */
package com.veltevio.chat_v2.module.common.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import app.chat.adapter.AdapterItem
import app.chat.callback.ChatEventListener
import app.chat.item.ExpirableItem
import app.chat.item.ExpirableItem as NoticeItem
import app.base.util.DensityUtils
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.module.common.adapter.ChatScrollBannerAdapter

class ChatScrollBannerView : FrameLayout {

    private lateinit var pagerBanner: ViewPager2

    /** 自动轮播间隔时间, 单位: 毫秒  */
    private val interval: Long = 5000

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    fun addBanners(data: List<AdapterItem>, isScrollToFirst: Boolean = true) {
        visibility = View.VISIBLE
        // Drops any queued advance so it cannot fire mid-update; the observer reschedules after
        // addData notifies.
        if (autoScrollTask != null) {
            handler?.removeCallbacksAndMessages(null)
        }
        pagerBanner.adapter?.let {
            (it as ChatScrollBannerAdapter).addData(data, isScrollToFirst)
        }
    }

    fun insertBanner(data: AdapterItem) {
        visibility = View.VISIBLE
        if (autoScrollTask != null) {
            handler?.removeCallbacksAndMessages(null)
        }
        // The new item is placed after as many positions as there are NoticeItems in the list,
        // e.g. two notices put it at index 2; unlike addData, nothing is de-duplicated.
        var insertPosition = 0
        pagerBanner.adapter?.let { adapter ->
            (adapter as ChatScrollBannerAdapter).let {
                it.list.forEach { item ->
                    if (item is NoticeItem) {
                        insertPosition ++
                    }
                }
                it.list.add(insertPosition,data)
                it.notifyDataSetChanged()
            }
        }
    }

    fun refreshCountdowns() {
        if (autoScrollTask != null) {
            handler?.removeCallbacksAndMessages(null)
        }
        pagerBanner.adapter?.let { adapter ->
            (adapter as ChatScrollBannerAdapter).let {
                // Clears refreshable on every ExpirableItem before the redraw; with no adapter the
                // banner is hidden instead.
                it.list.forEach { item ->
                    if (item is ExpirableItem) {
                        item.refreshable = false
                    }
                }
                it.notifyDataSetChanged()
            }
        } ?: kotlin.run {
            visibility = View.GONE
        }

    }

    fun setupPager(proxy: ChatEventListener) {
        // initView already added the pager, so a new ViewPager2 is built only when the children
        // were removed.
        if (childCount == 0) {
            pagerBanner = ViewPager2(context)
            addView(pagerBanner)
        }
        pagerBanner.offscreenPageLimit = 2
        pagerBanner.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Each call builds a fresh adapter and replaces the previous one.
        val adapter = ChatScrollBannerAdapter(proxy)
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                pagerBanner.apply {
                    // Child 0 of ViewPager2 is its inner RecyclerView; 15dp of right padding with
                    // clipToPadding off lets the next page show at the edge.
                    if (childCount > 0) {
                        (getChildAt(0) as? RecyclerView)?.apply {
                            setPadding(0, 0, DensityUtils.dpToPx(this@ChatScrollBannerView.context, 15f), 0)
                            clipToPadding = false
                        }
                    }
                }

                // Two or more items start rotation; one item stays visible without it; an empty
                // list hides the banner.
                if (adapter.list.size > 1) {
                    scheduleAutoScroll()
                } else if (adapter.list.size == 1) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                if (adapter.list.size <= 0) {
                    visibility = View.GONE
                }
            }


        })
        pagerBanner.adapter = adapter
        pagerBanner.setPageTransformer(MarginPageTransformer(DensityUtils.dpToPx(context, 6f)))
        pagerBanner.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Selecting a page, by swipe or by the task itself, restarts the full interval;
                // this repost is what chains one auto step to the next.
                if (autoScrollTask != null) {
                    handler?.removeCallbacksAndMessages(null)
                    handler?.postDelayed(autoScrollTask!!, interval)
                }
            }
        })
        if (handler == null) {
            handler = Handler()
        }
        if (autoScrollTask == null) {
            // Moves one page forward with animation; the endless item count and modulo mapping
            // make every step land on a valid item.
            autoScrollTask = Runnable {
                if (paused) {
                    return@Runnable
                }
                val currentItem = pagerBanner.currentItem
                pagerBanner.setCurrentItem(currentItem + 1, true)
            }
        }
    }

    fun initView() {
        setBackgroundColor(resources.getColor(R.color.chat_color_f5f6f8))
        pagerBanner = ViewPager2(context)
        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams.marginStart = DensityUtils.dpToPx(context, 15f)
        addView(pagerBanner, layoutParams)
        pagerBanner.clipChildren = false
    }

    fun release() {
        if (autoScrollTask != null) {
            handler?.removeCallbacksAndMessages(null)
            autoScrollTask = null
        }
        handler = null
        // Also cancels the adapter's expiry timer; with the task and handler cleared,
        // scheduleAutoScroll does nothing until setupPager runs again.
        pagerBanner.adapter?.let {
            (it as ChatScrollBannerAdapter).release()
        }
    }

    private var handler: Handler? = null
    private var autoScrollTask: Runnable? = null

    fun stopAutoScroll() {
        if (autoScrollTask != null) {
            handler?.removeCallbacksAndMessages(null)
        }
    }

    fun startAutoScroll() {
        scheduleAutoScroll()
    }

    fun removeBanner(state: Int, viewType: Int) {
        if (autoScrollTask != null) {
            handler?.removeCallbacksAndMessages(null)
        }

        pagerBanner.adapter?.let { adapter ->
            (adapter as ChatScrollBannerAdapter).let {
                var removeItem: AdapterItem? = null
                var position = 0
                for (item in it.list) {
                    if(item.viewType == viewType && item.state == state) {
                        removeItem = item
                        break
                    }
                    position ++
                }

                // Only the first item matching both viewType and state is removed; if none
                // matches, the list is unchanged and no notify happens.
                removeItem?.let { data ->
                    it.list.remove(data)
                    it.notifyDataSetChanged()
                }
            }
            return
        }
        // Reached only when the pager has no adapter, as before setupPager.
        visibility = View.GONE
    }

    private var paused = false
    private fun scheduleAutoScroll() {
        if (autoScrollTask != null) {
            handler?.postDelayed(autoScrollTask!!, interval)
        }
    }

}
