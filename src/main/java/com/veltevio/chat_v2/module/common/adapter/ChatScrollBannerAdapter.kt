/*
 * Feeds a ViewPager2 banner that loops without end: with more than one item the count is
 * Int.MAX_VALUE and every position is folded onto list by modulo. addData merges only items whose
 * viewType and state pair is new. It then replaces the single expiry timer, which later removes
 * ExpirableItems and refreshes. release drops the proxy and cancels that timer.
 */
package com.veltevio.chat_v2.module.common.adapter

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.adapter.AdapterItem
import app.chat.bubble.MessageExpiryTimer
import app.chat.callback.ChatEventListener
import app.chat.item.ExpirableItem
import app.util.TimeUtils
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.module.announcement.view.holder.AnnounceScrollHolder
import com.veltevio.chat_v2.module.common.adapter.holder.ChatScrollBannerBaseHolder
import com.veltevio.chat_v2.module.red_package.view.holder.KouLingRedPackageHolder
import com.veltevio.chat_v2.module.red_package.view.holder.RedEnvelopeNotifyViewHolder

class ChatScrollBannerAdapter(proxy: ChatEventListener?) : RecyclerView.Adapter<ChatScrollBannerBaseHolder>() {
    var proxy: ChatEventListener? = proxy
        private set
    val list = ArrayList<AdapterItem>()

    override fun onBindViewHolder(holder: ChatScrollBannerBaseHolder, position: Int) {
        // With 3 items, position 7 shows list[1]; an empty list never reaches here because
        // getItemCount is then 0.
        val listPosition = position % list.size
        val adapterItem = list[listPosition]
        holder.bind2(adapterItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatScrollBannerBaseHolder {
        // Only view types 1000, 1001 and 1002 have holders; any other viewType throws.
        when (viewType) {
            1000 -> {
                val itemView =
                    LayoutInflater.from(parent.context).inflate(R.layout.holder_kou_ling_red_package, parent, false)
                return KouLingRedPackageHolder(itemView)
            }

            1001 -> {
                val itemView =
                    LayoutInflater.from(parent.context).inflate(R.layout.holder_red_package_notice, parent, false)
                return RedEnvelopeNotifyViewHolder(itemView)
            }

            1002 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.holder_announce_scroll, parent, false)
                return AnnounceScrollHolder(itemView)
            }
        }

        throw IllegalArgumentException("KouLingViewPagerAdapter can not find the view holder")
    }

    private var timer: CountDownTimer? = null

    override fun getItemViewType(position: Int): Int {
        val listPosition = position % list.size
        val adapterItem = list[listPosition]
        return adapterItem.viewType
    }

    /**
     * Cancelling the timer keeps onExpired from editing list after the view is released.
     */
    fun release() {
        proxy = null
        timer?.cancel()
        timer = null
    }

    fun addData(data: List<AdapterItem>, isScrollToFirst: Boolean) {
        val newList = data.filterNew()
        if (newList.isEmpty()) {
            return
        }
        // With isScrollToFirst the new items go before the existing ones, keeping their own order.
        if (isScrollToFirst) {
            list.addAll(0, newList)
        } else {
            list.addAll(newList)
        }

        // Items expiring within the next hour are removed by the timer once they expire
        val expirableList = list.filterIsInstance<ExpirableItem>()
            .filter { item -> TimeUtils.isWithinOneHour(item.expireTime) }
        // The scan covers the whole list, so earlier ExpirableItems are tracked again; the old
        // timer is cancelled first so only one runs.
        if (expirableList.isNotEmpty()) {
            timer?.cancel()
            timer = MessageExpiryTimer(
                ArrayList(expirableList),
                System.currentTimeMillis() + 3600000L,
                1000L,
                object : MessageExpiryTimer.ExpiryListener {
                    override fun onExpired(list: List<ExpirableItem>) {
                        list.forEach {
                            this@ChatScrollBannerAdapter.list.remove(it)
                        }
                        notifyDataSetChanged()
                    }
                })
            timer!!.start()
        }
        // Fires the observer from ChatScrollBannerView.setupPager, which sets visibility and, with
        // two or more items, schedules auto-scroll.
        notifyDataSetChanged()
    }

    /**
     * Keeps an incoming item only when no list entry shares both its viewType and state; items
     * inside the same batch are not compared, so duplicates there all survive.
     */
    fun List<AdapterItem>.filterNew(): List<AdapterItem> {
        val list = ArrayList<AdapterItem>()
        this.forEach outer@ {
            this@ChatScrollBannerAdapter.list.forEach inner@ { bannerData ->
                if (it.viewType == bannerData.viewType &&
                    it.state == bannerData.state
                ) {
                    return@outer
                }
            }
            list.add(it)
        }
        return list
    }

    override fun getItemCount(): Int {
        // One item is a single fixed page; two or more switch to the endless count.
        return if (list.size > 1) {
            Int.MAX_VALUE
        } else {
            list.size
        }
    }
}
