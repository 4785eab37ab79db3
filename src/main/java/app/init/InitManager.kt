package app.init

import proto.ActivityTab
import proto.AdCollectionItem
import proto.AdSettings
import proto.AdSlot
import proto.BannerConfig
import proto.FloatAd
import proto.SdkAd
import proto.SearchKey
import proto.SplashAdInfo
import proto.TabInfo
import app.ui.home.entrance.EntranceTab

/**
 * The start-up config: written by the app.init2 callbacks (InitDataCallback,
 * ConfigEntranceCallback, AdCollectionCallback) from the server's answers, read across the app.
 */
object InitManager {
    /** The IM login/logout that follow the app's login are on (registerAccountListeners). */
    var isListenersRegistered = false

    /** This build is the account-exchange (sxgame) app: UrlConfig picks its H5 pages. */
    var exchangeVersion = true

    // InitDataCallback
    var adSlotList: ArrayList<AdSlot>? = null
    var splashAd: SplashAdInfo? = null
    var serviceUrl: String? = null
    var launchFlag = 0
    var adUnit: ActivityTab? = null
    var sdkAds: ArrayList<SdkAd>? = null
    var adSettings: AdSettings? = null
    var fromMiniSdk = false
    var tabInfo: TabInfo? = null
    var bannerConfig: BannerConfig? = null
    var adEnabled = false

    // ConfigEntranceCallback
    var adConfigList: List<SearchKey>? = null
    var feedAdConfig: SearchKey? = null
    var floatViews: ArrayList<EntranceTab>? = null
    var pendingFloatAds: ArrayList<FloatAd>? = null
    var pendingAds: ArrayList<FloatAd>? = null

    // AdCollectionCallback
    var unusedPlatform = 0
    var eventListeners: List<AdCollectionItem>? = null

    /** Turns on the IM login/logout that follow the app's login and logout (UserInfoManager). */
    fun registerAccountListeners() {
        isListenersRegistered = true
    }

    fun isFromMiniSdk(): Boolean = fromMiniSdk

    fun isExchangeVersion(): Boolean = exchangeVersion

    /** Bit 1 of the launch flag the server sends: offer the reduced set of share channels. */
    fun isShareChannelReduced(): Boolean = (launchFlag and 1) != 0
}
