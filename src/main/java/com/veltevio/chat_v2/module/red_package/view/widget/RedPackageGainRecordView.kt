/*
 * Shows claim records in a vertical list that advances by itself. After setData, a posted runnable
 * scrolls the list by 50 dp every 2000 ms and reposts itself. stopScrolling removes that runnable
 * and clears it. With two or more records the adapter reports Int.MAX_VALUE items and maps each
 * position back with a modulo, so the list keeps cycling instead of reaching an end.
 */
package com.veltevio.chat_v2.module.red_package.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.ViewVerticalScrollBinding
import com.veltevio.chat_v2.module.red_package.view.holder.RedPackageGainRecordHolder
import app.chat.redpacket.model.GainRecordData
import app.base.util.DensityUtils

class RedPackageGainRecordView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val binding: ViewVerticalScrollBinding =
        ViewVerticalScrollBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Nullable so stopScrolling can drop it; no new runnable is created afterwards.
     */
    var scrollRunnable: Runnable? = Runnable {
        autoScroll()
    }

    init {
        initClickable()
    }

    /**
     * A clickable view consumes the taps that land on it.
     */
    fun initClickable() {
        binding.coverView.isClickable = true
    }

    fun stopScrolling() {
        binding.recyclerView.removeCallbacks(scrollRunnable)
        scrollRunnable = null
    }

    fun autoScroll() {
        binding.recyclerView.smoothScrollBy(0, DensityUtils.dpToPx(context, 50f))
        // Removing before reposting keeps at most one pending scroll queued.
        binding.recyclerView.removeCallbacks(scrollRunnable)
        binding.recyclerView.postDelayed(scrollRunnable, 2000)
    }

    fun setData(dataList: List<GainRecordData>) {
        // Each call replaces the layout manager and adapter, then restarts the 2000 ms timer.
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = VerticalScrollTextAdapter(dataList)
        binding.recyclerView.removeCallbacks(scrollRunnable)
        // 每隔 2000 毫秒滚动一次
        binding.recyclerView.postDelayed(scrollRunnable, 2000)
    }

    class VerticalScrollTextAdapter(var dataList: List<GainRecordData>) :
        RecyclerView.Adapter<RedPackageGainRecordHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RedPackageGainRecordHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.holder_red_package_gain_record, parent, false)
            return RedPackageGainRecordHolder(view)
        }

        override fun onBindViewHolder(holder: RedPackageGainRecordHolder, position: Int) {
            // Guards the modulo below against dividing by zero.
            if (dataList.isEmpty()) return
            // For example, with 3 records, position 7 maps to index 1.
            val text = dataList[position % dataList.size]
            holder.bindRecord(text)
        }

        override fun getItemCount(): Int {
            // One record gives a count of 1 and an empty list gives 0, so only lists of two or
            // more loop.
            return if (dataList.size > 1) Int.MAX_VALUE else dataList.size
        }
    }
}
