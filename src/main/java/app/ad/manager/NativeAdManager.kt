/*
 * Native ad contract: bind a host, request ads per slot or as a feed batch under a timeout,
 * receive them as list items through a ListCallback, and release data in onDestroy.
 */
package app.ad.manager

import com.chad.library.adapter.base.entity.ShareGroupListItem
import app.proto.data.AdConfig2 as AdConfig
import proto.AdSlot

interface NativeAdManager {
    /**
     * 绑定广告容器
     */
    fun bindView(adContainer: AdContainer?)

    /**
     * 按广告位请求广告
     */
    fun loadAd(timeout: Long, adSlot: AdSlot?, adConfig: AdConfig?, callback: com.chad.library.adapter.base.ListCallback<ShareGroupListItem>?)

    /**
     * 请求信息流广告
     */
    fun loadFeedAd(
        number: Int,
        insertStart: Int,
        timeout: Long,
        adLoadCallback: com.chad.library.adapter.base.ListCallback<ShareGroupListItem>?
    )

    /**
     * 销毁相关数据
     */
    fun onDestroy()
}
