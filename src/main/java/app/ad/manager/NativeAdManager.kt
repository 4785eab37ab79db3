package app.ad.manager

import i.f.a.a.a.f.c
import protocol.AdConfig
import protocol.AdSlot

/**
 * Every argument is nullable, so implementations must tolerate a missing container, slot, config
 * or callback.
 */
interface NativeAdManager {
    /**
     * 绑定广告容器
     */
    fun bindView(adContainer: AdContainer?)

    /**
     * 按广告位请求广告
     */
    fun loadAd(timeout: Long, adSlot: AdSlot?, adConfig: AdConfig?, callback: i.f.a.a.a.a_2<c>?)

    /**
     * 请求信息流广告
     */
    fun loadFeedAd(
        number: Int,
        insertStart: Int,
        timeout: Long,
        adLoadCallback: i.f.a.a.a.a_2<c>?
    )

    /**
     * 销毁相关数据
     */
    fun onDestroy()
}
