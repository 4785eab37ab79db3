/*
 * Applies the init-data reply to InitManager. After the data, result and initData checks, each
 * setting is copied only when the response has it, so fields the reply leaves out keep their
 * earlier values. launchFlag is the one field written on every successful parse.
 */
package app.init2

import android.text.TextUtils
import android.util.Log
import app.init.InitManager
import app.ui.home.entrance.tab.TabInfoManager
import app.util.log.Logger
import proto.V5DataProto
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper

/**
 * Callback of the init data request. Stores the settings the response
 * carries in [InitManager].
 */
class InitDataCallback : ChatDataCallback {

    override fun onSuccess(result: ResponseWrapper) {
        if (result.data == null) {
            onFail(result)
            return
        }
        val wrapper = result.data as V5DataProto
        if (wrapper.result != 0) {
            return
        }
        val res = wrapper.initData ?: run {
            onFail(result)
            return
        }

        // A new list is built and filled, so adSlotList is replaced rather than appended to. A
        // missing or empty slot list keeps the old one.
        if (res.adSlotList != null && res.adSlotCount > 0) {
            InitManager.adSlotList = ArrayList()
            InitManager.adSlotList!!.addAll(res.adSlotList)
        }
        if (res.hasSplashAd()) {
            InitManager.splashAd = res.splashAd
        }
        // An empty or null serviceUrl leaves the previous address in place.
        if (!TextUtils.isEmpty(res.serviceUrl)) {
            InitManager.serviceUrl = res.serviceUrl
            Logger.e("InitManager", "sServiceUrl:${InitManager.serviceUrl}")
        }
        InitManager.launchFlag = res.launchFlag
        if (res.activityTab != null) {
            InitManager.adUnit = res.activityTab
            Log.i("getActivityTab", InitManager.adUnit!!.title)
        }
        // sdkAds gets its own ArrayList copy of the response list, and only when it has at least
        // one entry.
        if (res.sdkAdCount > 0) {
            InitManager.sdkAds = ArrayList(res.sdkAdList)
        }
        if (res.hasAdSettings()) {
            InitManager.adSettings = res.adSettings
        }
        if (res.hasFromMiniSdk()) {
            InitManager.fromMiniSdk = res.fromMiniSdk
        }
        // The tab info is stored and also pushed to TabInfoManager, so both hold the same value
        // after this call.
        if (res.hasTabInfo()) {
            InitManager.tabInfo = res.tabInfo
            TabInfoManager.getInstance().updateTabInfo(res.tabInfo)
        }
        if (res.hasBannerConfig()) {
            InitManager.bannerConfig = res.bannerConfig
        }
        if (res.hasAdEnabled()) {
            InitManager.adEnabled = res.adEnabled
        }
    }

    override fun onFail(result: ResponseWrapper) {
        Logger.e("InitManager", "requestInitData fail! Error code:${result.errorCode}")
    }

    override fun onProgress(progress: Int, total: Int) {}
}
