/*
 * Handles the reply to the ad collection request. A response with no data, a nonzero result or no
 * adCollection goes to onFail, which only logs; otherwise the collection type and entries are
 * copied into InitManager.
 */
package app.init2

import app.init.InitManager
import app.util.log.Logger
import proto.V5DataProto
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper

/**
 * Callback of the ad collection request. Stores the collection type in
 * [InitManager.unusedPlatform] and its entries in [InitManager.eventListeners].
 */
class AdCollectionCallback : ChatDataCallback {

    override fun onSuccess(result: ResponseWrapper) {
        if (result.data == null) {
            onFail(result)
            return
        }
        val wrapper = result.data as V5DataProto
        if (wrapper.result != 0) {
            onFail(result)
            return
        }
        val platform = wrapper.adCollection ?: run {
            onFail(result)
            return
        }
        // The type and the list are written together, and only for a non-empty list, so an empty
        // collection keeps the values InitManager already held.
        if (platform.collectionList != null && platform.collectionList.size > 0) {
            InitManager.unusedPlatform = platform.getType()
            InitManager.eventListeners = platform.collectionList
        }
    }

    override fun onFail(result: ResponseWrapper) {
        Logger.e("InitManager", "requestAdCollectionData fail! Error code:${result.errorCode}")
    }

    override fun onProgress(progress: Int, total: Int) {}
}
