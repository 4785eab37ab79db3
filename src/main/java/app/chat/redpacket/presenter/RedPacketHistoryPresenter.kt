/*
 * Loads one page of red-packet history through ChatApi.sendOrder and turns each returned game
 * entry into a RedPacketGameItem for the list callback. Every failure route calls callback.finish,
 * and server messages are shown as toasts. The presenter keeps no state between calls, so
 * loadHistory can be called for any type and page in any order.
 */
package app.chat.redpacket.presenter

import android.text.TextUtils
import app.chat.item.EmptyItem
import app.chat.net.ChatApi
import app.chat.redpacket.model.RedPacketGameItem
import app.chat.sdk.ChatSdk
import com.chad.library.adapter.base.ListCallback
import com.chad.library.adapter.base.entity.ShareGroupListItem
import com.veltevio.chat_v2.R
import app.util.ToastUtils
import app.proto.ChatDataProto
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper

class RedPacketHistoryPresenter {
    /**
     * type and pageNumber go to sendOrder unchanged; the result reaches the list through
     * callback.setResult.
     */
    fun loadHistory(type: Int, pageNumber: Int, callback: ListCallback<ShareGroupListItem>) {
        if (!ChatApi.sendOrder(type, pageNumber, object : ChatDataCallback {
                    override fun onFailure(t: ResponseWrapper?) {
                        // Loading ends first. Code 1001 also calls ChatSdk notifyStart, and a null
                        // wrapper shows the no-net toast.
                        callback.finish()
                        if (t != null) {
                            if (t.code == 1001) {
                                ChatSdk.getInstance().notifyStart();
                            }
                            if (t.data != null) {
                                val proto = t.data as ChatDataProto
                                if (!TextUtils.isEmpty(proto.msg)) {
                                    ToastUtils.showText(proto.msg)
                                }
                            }
                        } else {
                            ToastUtils.showRes(R.string.chat_no_net)
                        }
                    }

                    override fun onSuccess(t: ResponseWrapper?) {
                        // A missing response only ends loading, with no toast.
                        if (t == null || t.data == null) {
                            callback.finish()
                            return
                        }

                        val proto = t.data as ChatDataProto
                        if (proto.result == 0) {
                            val list: ArrayList<ShareGroupListItem> = ArrayList()

                            val gameData = proto.gameListData
                            if (gameData == null || gameData.count <= 0) {
                                // An empty placeholder appears only for type 0. For example, an
                                // empty reply with type 2 sets an empty list instead.
                                if (type == 0)
                                    list.add(EmptyItem().apply {
                                        showEmpty = true
                                    })
                            } else {
                                gameData.items.forEach {
                                    // Values are copied without scaling, unlike the group
                                    // presenter, which multiplies amounts by 1000.
                                    list.add(RedPacketGameItem().apply {
                                        appName = it.gameData.appName
                                        thumbnailUrl = it.gameData.getThumbnail().getUrl()
                                        gameId = it.gameData.id
                                        amount = it.amount
                                        count = it.count
                                        this.type = it.type
                                        state = it.state
                                    })
                                }
                            }
                            callback.setResult(list)
                        } else {
                            // A non-zero result takes the failure path, so loading ends and any
                            // message is toasted.
                            onFailure(t);
                        }
                    }

                    override fun onProgress(current: Int, total: Int) {

                    }
                })) {
            // A false return from sendOrder shows the no-net toast and ends loading.
            ToastUtils.showRes(R.string.chat_no_net)
            callback.finish()
        }
    }

    /**
     * Does nothing; there is no held state to clear.
     */
    fun release() {

    }
}
