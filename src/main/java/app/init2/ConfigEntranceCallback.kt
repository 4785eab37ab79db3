/*
 * Handles the reply to the entrance-config request and copies its parts into shared InitManager
 * fields. onSuccess first checks for data and a zero result. It then processes three independent
 * sections: search keys, entrance tabs turned into EntranceTab objects, and two float ad lists.
 * Each section is only written when the response carries it, so earlier values stay otherwise. An
 * EntranceConfigEvent is posted last, after every write, so subscribers see the updated fields.
 */
package app.init2

import app.init.InitManager
import app.ui.event.config.EntranceConfigEvent
import app.ui.home.entrance.EntranceTab
import app.util.log.Logger
import org.greenrobot.eventbus.EventBus
import proto.V5DataProto
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper

/**
 * Callback of the configurable entrance request. Stores the search keys,
 * entrance tabs and float ad lists in [InitManager] and posts an
 * [EntranceConfigEvent].
 */
class ConfigEntranceCallback : ChatDataCallback {

    override fun onSuccess(response: ResponseWrapper?) {
        if (response?.data == null) {
            onFail(response)
            return
        }
        val wrapper = response.data as V5DataProto
        if (wrapper.result != 0) {
            onFail(response)
            return
        }
        val res = wrapper.entranceConfig
        Logger.e("InitManager", "res.keysCount=${res.keysCount}")

        // The first key becomes feedAdConfig. With keys [a, b, c], adConfigList holds all three
        // and feedAdConfig is a. A missing or empty key list leaves both fields as they were.
        if (res.keysList != null && res.keysCount > 0) {
            InitManager.adConfigList = res.keysList
            InitManager.feedAdConfig = InitManager.adConfigList!!.get(0)
            Logger.e("InitManager", "default search key:${InitManager.feedAdConfig!!.keyword}")
            for (cfg in InitManager.adConfigList!!) {
                Logger.e("InitManager", "key=${cfg.keyword}")
            }
        }

        if (res.tabCount > 0) {
            if (InitManager.floatViews == null) {
                InitManager.floatViews = ArrayList()
            }
            // The shared list is cleared and refilled in place, so anyone holding the same list
            // sees the new tabs. With tabCount 0 it is not touched and the old tabs stay.
            InitManager.floatViews!!.clear()
            for (info in res.tabList) {
                Logger.e("InitManager", "tab:${info.tabTitle}")
                val view = EntranceTab()
                view.setTitle(info.tabTitle)
                view.setIconUrl(info.tabIconUrl)
                view.setActivityUrl(info.activityUrl)
                view.setType(info.tabType)
                InitManager.floatViews!!.add(view)
            }
        }

        // Each float list is replaced only when present: it is cleared if it already exists or
        // created if not, then filled. A null list in the response keeps the previous entries.
        if (res.hasFloatConfig()) {
            if (res.floatConfig.floatAdList != null) {
                if (InitManager.pendingFloatAds == null) {
                    InitManager.pendingFloatAds = ArrayList()
                } else {
                    InitManager.pendingFloatAds!!.clear()
                }
                InitManager.pendingFloatAds!!.addAll(res.floatConfig.floatAdList)
            }
            if (res.floatConfig.adList != null) {
                if (InitManager.pendingAds == null) {
                    InitManager.pendingAds = ArrayList()
                } else {
                    InitManager.pendingAds!!.clear()
                }
                InitManager.pendingAds!!.addAll(res.floatConfig.adList)
            }
        }

        // Posted on every successful response, even when none of the three sections was present.
        EventBus.getDefault().post(EntranceConfigEvent())
    }

    /**
     * The response may be null here, in which case the string template prints the error code as
     * null.
     */
    override fun onFail(response: ResponseWrapper?) {
        Logger.e("InitManager", "requestConfigurableEntranceData fail Error code:${response?.errorCode}")
    }

    override fun onProgress(progress: Int, total: Int) {}
}
