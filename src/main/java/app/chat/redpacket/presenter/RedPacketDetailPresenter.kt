/*
 * Drives opening a red packet in two network steps on the same attachment. onCoverShown sends the
 * attachment's total, status, redPackageType and gainMoney through ChatApi.sendGroupRecord. On
 * result 0 it fills the attachment with the returned content and chains into onResultShown, which
 * fetches the receiver list and then tells the view the packet is open. The attached view is
 * shared by both steps and cleared by onDestroy. The two steps differ on failure: a failed first
 * step closes the packet, while a failed second step still opens it.
 */
package app.chat.redpacket.presenter

import android.text.TextUtils
import app.chat.attachment.RedPacketAttachment
import app.chat.net.ChatApi
import app.redpacket.callback.RedPacketActionListener
import app.redpacket.callback.RedPacketViewListener
import com.veltevio.chat_v2.R
import app.util.ToastUtils
import app.proto.ChatDataProto
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper

class RedPacketDetailPresenter : RedPacketViewListener {
    /**
     * Set by attachListener and nulled by onDestroy; every use goes through ?., so responses that
     * arrive after onDestroy reach no view.
     */
    var view: RedPacketActionListener? = null

    override fun attachListener(view: RedPacketActionListener) {
        this.view = view
    }

    override fun onCoverShown(redPackage: RedPacketAttachment) {
        val id = redPackage.total
        val type = redPackage.status
        val num = redPackage.gainMoney
        val code = redPackage.redPackageType
        // A false return from sendGroupRecord is handled as no network: the else branch shows the
        // no-net toast and closes the packet.
        if (!ChatApi.sendGroupRecord(id, type, code, num, object : ChatDataCallback {
                    override fun onSuccess(t: ResponseWrapper?) {
                        // A missing response or payload goes to onFailure, which closes the packet
                        // and returns before any toast.
                        if (t == null || t.data == null) {
                            onFailure(t)
                            return
                        }
                        val proto = t.data as ChatDataProto
                        // Result 0 is success: fillResult(1, content) stores the outcome, then
                        // onResultShown runs with the same attachment so the receiver list is
                        // fetched next.
                        if (proto.result == 0) {
                            val data = redPackage
                            val content = proto.contentResponse
                            data.fillResult(1, content.content)
                            onResultShown(data)
                        } else onFailure(t)
                    }

                    override fun onFailure(t: ResponseWrapper?) {
                        // The packet closes on every failure path; a toast follows only when the
                        // server sent a non-empty msg.
                        view?.onClosed(redPackage)
                        if (t == null || t.data == null)
                            return
                        val proto = t.data as ChatDataProto
                        if (!TextUtils.isEmpty(proto.msg)) {
                            ToastUtils.showText(proto.msg)
                        }
                    }

                    override fun onProgress(current: Int, total: Int) {

                    }

                })) {
            ToastUtils.showRes(R.string.chat_no_net)
            view?.onClosed(redPackage)
        }
    }

    override fun onResultShown(redPackage: RedPacketAttachment) {
        val type = redPackage.status
        val code = redPackage.redPackageType
        // Second step: sends the attachment's status and redPackageType to load who received the
        // packet.
        if (!ChatApi.sendSetting(type, code, object : ChatDataCallback {
                    override fun onSuccess(t: ResponseWrapper?) {
                        if (t == null || t.data == null) {
                            onFailure(t)
                            return
                        }
                        val proto = t.data as ChatDataProto
                        if (proto.result == 0) {
                            val content = proto.gainListData
                            // The receiver list is stored on the attachment before onOpened, so
                            // the view can read it there.
                            redPackage.fillReceivers(content.gainListList)
                            view?.onOpened(redPackage)
                        } else onFailure(t)
                    }

                    override fun onFailure(t: ResponseWrapper?) {
                        // Unlike onCoverShown, a failure here still calls onOpened, so the packet
                        // is shown without a filled receiver list.
                        view?.onOpened(redPackage)
                        if (t == null || t.data == null)
                            return
                        val proto = t.data as ChatDataProto
                        if (!TextUtils.isEmpty(proto.msg)) {
                            ToastUtils.showText(proto.msg)
                        }
                    }

                    override fun onProgress(current: Int, total: Int) {

                    }
                })) {
            ToastUtils.showRes(R.string.chat_no_net)
            // With no network the packet still opens after the toast, as it does in onFailure.
            view?.onOpened(redPackage)
        }

    }

    override fun onDestroy() {
        view = null
    }

}
