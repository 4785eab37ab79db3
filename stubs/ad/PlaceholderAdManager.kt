// Stand-in for the native-ad SDK (an ad network that can't be had here), behind the app's ad
// contract app.ad.manager.NativeAdManager: an ad slot is answered with one plain placeholder ad (a
// titled ad row, TitledAdItem, named after the slot); without a slot there is no ad. A feed asks
// for `number` placeholder rows.
package ad

import app.ad.item.TitledAdItem
import app.ad.manager.AdContainer
import app.ad.manager.NativeAdManager
import app.proto.data.AdConfig2
import com.chad.library.adapter.base.ListCallback
import com.chad.library.adapter.base.entity.ShareGroupListItem
import proto.AdSlot

class PlaceholderAdManager : NativeAdManager {
    private var container: AdContainer? = null

    override fun bindView(adContainer: AdContainer?) {
        container = adContainer
    }

    override fun loadAd(timeout: Long, adSlot: AdSlot?, adConfig: AdConfig2?, callback: ListCallback<ShareGroupListItem>?) {
        if (adSlot == null) {
            callback?.k()
            return
        }
        callback?.m(listOf(TitledAdItem(adSlot.name)))
    }

    override fun loadFeedAd(number: Int, insertStart: Int, timeout: Long, adLoadCallback: ListCallback<ShareGroupListItem>?) {
        adLoadCallback?.m(List(number) { TitledAdItem("Ad ${insertStart + it + 1}") })
    }

    override fun onDestroy() {
        container?.clearAd()
        container = null
    }
}
