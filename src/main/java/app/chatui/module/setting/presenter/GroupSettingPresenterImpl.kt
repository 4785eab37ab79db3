/*
 * Sends a group's settings and exit requests through GroupSessionApi and routes the replies. The
 * member count goes to the attached view, and the pin flag and remind mode go to SessionManager.
 * attachView must come before loadSettings for the count to show, and onDestroy drops the view so
 * later replies reach nobody.
 */
package app.chatui.module.setting.presenter

import app.chat.net.GroupSessionApi
import app.chatui.module.setting.contract.GroupSettingPresenter
import app.chatui.module.setting.contract.SettingCountView
import app.proto.group.GroupSessionProto
import im.session.manager.SessionManager
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper

/**
 * Loads a group's member count and the user's settings for it (kept in SessionManager, which tells
 * the settings views), and leaves the group; after leaving, SessionManager's listeners are told the
 * group's status is 2 (left).
 */
class GroupSettingPresenterImpl : GroupSettingPresenter {
    private var view: SettingCountView? = null

    fun attachView(view: SettingCountView) {
        this.view = view
    }

    fun loadSettings(groupId: Long) {
        val sent = GroupSessionApi.loadSettings(groupId, object : ChatDataCallback {
            override fun onSuccess(result: ResponseWrapper) {
                val reply = result.data as GroupSessionProto
                // Any nonzero reply code counts as a failure, and the session settings are then
                // left unchanged.
                if (reply.code != 0) {
                    view?.showEmptyCount()
                    return
                }
                SessionManager.getInstance().updateSettings(groupId, reply.session.flagged, reply.session.remindMode, true)
                view?.updateCount(reply.memberCount)
            }

            override fun onFail(result: ResponseWrapper) {
                view?.showEmptyCount()
            }
        })
        // A request that could not be sent gets no callback, so the empty count is shown here
        // instead.
        if (!sent) view?.showEmptyCount()
    }

    override fun exitGroup(groupId: Long, gameId: Long) {
        GroupSessionApi.exitGroup(groupId, gameId, object : ChatDataCallback {
            override fun onSuccess(result: ResponseWrapper) {
                if ((result.data as GroupSessionProto).code == 0) {
                    // Status 2 marks the group as left. A failed or rejected exit tells no one.
                    SessionManager.getInstance().notifyMessageReceived(groupId, 2)
                }
            }

            override fun onFail(result: ResponseWrapper) {}
        })
    }

    override fun onDestroy() {
        view = null
    }
}
