/*
 * Loads red-packet groups for one game page and posts greetings for single packets.
 * requestRedPacket calls ChatApi.sendDelete and turns the reply into list items. isIgnore chooses
 * between two layouts: one with a leading title item, and one with a section header plus sized,
 * clickable empty and group items. Each GroupRecord becomes a RedPacketGroup through buildItem,
 * which counts recent packets and flags the first and last children. groupId, gameName and
 * shareTitle must be set before a request, because they are copied into items and router
 * parameters. The attached view supplies packet names and gets click, size and progress events.
 */
package app.chat.redpacket.presenter

import android.text.TextUtils
import android.view.View
import app.chat.item.EmptyItem
import app.chat.item.RecentTitleItem
import app.chat.item.RedPackageData
import app.chat.item.RedPacketGroup
import app.chat.item.SectionHeaderItem
import app.chat.net.ChatApi
import app.chat.net.UrlConfig
import app.redpacket.callback.RedPacketRequestCallback
import app.redpacket.callback.RedPacketUiCallback
import app.chat.router.ChatRouter
import app.chat.sdk.ChatSdk
import app.stat.PageCodes
import com.chad.library.adapter.base.ListCallback
import com.chad.library.adapter.base.entity.ShareGroupListItem
import com.veltevio.chat_v2.R
import app.util.Clock
import app.util.ToastUtils
import app.proto.ChatDataProto
import proto.chat.GroupRecord
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper

class RedPacketGroupPresenter : RedPacketRequestCallback {
    /**
     * Set by onRequestSuccess; the name lookups in buildItem fall back to an empty title while it
     * is null.
     */
    var view: RedPacketUiCallback? = null
    var groupId = 0L
    var gameName: String = ""
    var shareTitle = ""

    override fun onRequestSuccess(view: RedPacketUiCallback) {
        this.view = view
    }

    /**
     * page is passed to sendDelete as given; the result goes to callback.setResult, and
     * callback.finish ends loading on every failure path.
     */
    override fun requestRedPacket(page: Long, isIgnore: Boolean, callback: ListCallback<ShareGroupListItem>) {

        if (!ChatApi.sendDelete(page, object : ChatDataCallback {
                    override fun onFailure(t: ResponseWrapper?) {
                        // finish runs first, so loading ends even when the wrapper is null and
                        // nothing else happens.
                        callback.finish()
                        if (t != null) {
                            // Wrapper code 1001 calls ChatSdk notifyStart; the server message can
                            // still be toasted afterwards.
                            if (t.code == 1001) {
                                ChatSdk.getInstance().notifyStart();
                            }
                            if (t.data != null) {
                                val proto = t.data as ChatDataProto
                                if (!TextUtils.isEmpty(proto.msg)) {
                                    ToastUtils.showText(proto.msg)
                                }
                            }
                        }
                    }

                    override fun onSuccess(t: ResponseWrapper?) {
                        if (t == null || t.data == null) {
                            callback.finish()
                            return
                        }

                        val proto = t.data as ChatDataProto
                        if (proto.result == 0) {
                            val list: ArrayList<ShareGroupListItem> = ArrayList()
                            val groupData = proto.redPackageGroupData
                            // In isIgnore mode the list starts with a title item that carries this
                            // presenter's gameName and shareTitle.
                            if (isIgnore) {
                                list.add(RecentTitleItem().apply {
                                    gameName = this@RedPacketGroupPresenter.gameName
                                    shareTitle = this@RedPacketGroupPresenter.shareTitle
                                })
                            }

                            onPageSelected(groupData.count)
                            // With no groups, one EmptyItem is added; only outside isIgnore mode
                            // is it sized 100 by 100 and made clickable to open the explain URL.
                            if (groupData == null || groupData.count <= 0) {
                                list.add(EmptyItem().apply {
                                    showEmpty = true
                                    if (!isIgnore) {
                                        width = 100f
                                        height = 100f
                                        onClick = View.OnClickListener { v -> onRetry(v) }
                                    }
                                })
                            } else {
                                // Outside isIgnore mode a section header comes before the groups.
                                // buildItem receives !isIgnore, so groups are marked recent
                                // exactly when isIgnore is false.
                                if (!isIgnore) {
                                    list.add(SectionHeaderItem())
                                }
                                groupData.items.forEach {
                                    list.add(it.buildItem(!isIgnore))
                                }
                            }
                            callback.setResult(list)
                        } else {
                            // A non-zero result takes the failure path, which finishes loading and
                            // toasts any message.
                            onFailure(t);
                        }
                    }

                    override fun onProgress(current: Int, total: Int) {

                    }

                    private fun onRetry(v: View) {
                        ChatSdk.getInstance().sendUrl(UrlConfig.explainUrl);
                    }

                })) {
            // A false return from sendDelete shows the no-net toast and ends loading.
            ToastUtils.showRes(R.string.chat_no_net)
            callback.finish()
        }
    }

    /**
     * Posts a greeting for the packet at position; only result 0 tells the view, through
     * onSizeChanged(type, position).
     */
    override fun onRedPacketReceived(id: Long, type: Int, position: Int, greetings: String, time: Long) {
        if (!ChatApi.postGreetings(id, type, position, greetings, time, object : ChatDataCallback {
                    override fun onSuccess(t: ResponseWrapper?) {
                        // A missing response is dropped here without calling onFailure, so no
                        // toast or view event follows.
                        if (t == null || t.data == null)
                            return

                        val proto = t.data as ChatDataProto
                        if (proto.result == 0) {
                            view?.onSizeChanged(type, position)
                        } else {
                            onFailure(t)
                        }
                    }

                    override fun onFailure(t: ResponseWrapper?) {
                        if (t != null) {
                            // Two different 1001 checks: wrapper code 1001 calls ChatSdk
                            // notifyStart, while payload result 1001 sends onProgress(position) to
                            // the view. Any other failure only toasts a non-empty msg.
                            if (t.code == 1001) {
                                ChatSdk.getInstance().notifyStart()
                            } else if (t.data != null) {
                                val proto = t.data as ChatDataProto
                                if (proto.result == 1001) {
                                    view?.onProgress(position)
                                } else if (!TextUtils.isEmpty(proto.msg)) {
                                    ToastUtils.showText(proto.msg)
                                }
                            }
                        }
                    }

                    override fun onProgress(current: Int, total: Int) {

                    }
                })) {
            // With no network only the toast is shown; the view gets no event.
            ToastUtils.showRes(R.string.chat_no_net)
        }
    }

    // The receiver is a time in seconds, compared against now plus one day.
    fun Long.isRecent(): Boolean {
        // Example: now is 1,000,000 s, so the limit is 1,086,400; a time of 1,050,000 gives true.
        // Any past time, and any time less than a day ahead, counts as recent.
        return Clock.currentTimeMillis() / 1000 + 24 * 60 * 60 > this
    }

    fun onPageSelected(pageCount: Int) {

    }

    /**
     * count starts at 0 and goes up once for each child whose raw seconds time is recent. The
     * title comes from the view, or is empty when no view is attached.
     */
    fun GroupRecord.buildItem(ignoreRecent: Boolean): RedPacketGroup {
        return RedPacketGroup().apply group@{
            id = this@buildItem.id
            count = 0
            title = this@RedPacketGroupPresenter.view?.getRedPackageName(this@buildItem.type) ?: ""
            gameName = this@RedPacketGroupPresenter.gameName
            groupId = this@RedPacketGroupPresenter.groupId
            isRecent = ignoreRecent
            onClick = View.OnClickListener { v -> onGroupItemClick(this@buildItem, v) }
            this@buildItem.items.forEach {
                val item = RedPackageData().apply {
                    // Amount and time are both multiplied by 1000; the recent check still uses the
                    // unscaled it.time.
                    amount = it.amount * 1000
                    time = it.time * 1000
                    if (it.time.isRecent()) {
                        this@group.count++
                        isRecent = true
                    }
                    isRecentGroup = ignoreRecent
                }
                addItem(item)
            }

            // Only runs when the record has items. With a single item, that item is flagged both
            // first and last.
            if (this@buildItem.itemsCount > 0) {
                (getItem(0) as RedPackageData).isFirst = true
                (getItem(this@buildItem.itemsCount - 1) as RedPackageData).isLast = true
            }
        }
    }

    /**
     * Tells the view the group's type and its id as Int; Long.toInt keeps only the low 32 bits. It
     * then sends a router event with this presenter's groupId, gameName and the type label.
     */
    private fun onGroupItemClick(groupItem: GroupRecord, v: View) {
        view?.onItemClick(groupItem.type, groupItem.id.toInt())
        val builder = ChatRouter.getInstance().createBuilder()
        builder.addParam("gameId", groupId.toString())
        builder.addParam("gameName", gameName)
        builder.addParam("type", groupItem.type.typeName())
        builder.send(PageCodes.redPacketGroupClick())
    }

    /**
     * Types 1, 2 and 3 map to their own fixed labels; any other value, 0 or negative included,
     * gets the generic label.
     */
    fun Int.typeName(): String {
        return when (this) {
            1 -> "神秘红包祝福"
            2 -> "豪华红包祝福"
            3 -> "至臻红包祝福"
            else -> "红包祝福"
        }
    }
}
