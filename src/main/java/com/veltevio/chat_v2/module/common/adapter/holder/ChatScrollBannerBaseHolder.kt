/*
 * Base holder for every page of ChatScrollBannerAdapter, which passes each holder its
 * modulo-mapped item through bind2; bannerAdapter casts bindingAdapter back, so it only works
 * while the holder is bound.
 */
package com.veltevio.chat_v2.module.common.adapter.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat.adapter.AdapterItem
import com.veltevio.chat_v2.module.common.adapter.ChatScrollBannerAdapter

abstract class ChatScrollBannerBaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val bannerAdapter : ChatScrollBannerAdapter get() {
        return bindingAdapter as ChatScrollBannerAdapter
    }

    /**
     * 每个实现类都要实现的方法, 用来绑定动态数据
     */
    abstract fun bind2(adapterItem: AdapterItem)
}
