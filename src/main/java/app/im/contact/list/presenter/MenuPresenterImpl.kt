/*
 * Builds the chat list in one pass. bindView keeps the view and shows the menu. loadItems sends
 * the group-session request; on a zero reply code it joins each session with its IM recent contact
 * by team id, sorts the rows and hands them to the callback. Each session's settings are written
 * to SessionManager while its row is built. onDestroy only clears the view reference, and the view
 * calls use ?. so they are skipped after it.
 */
package app.im.contact.list.presenter

import app.chat.entity.RecentSession
import app.chat.menu.MenuPresenter
import app.chat.menu.MenuView
import app.chat.net.GroupSessionApi
import app.contact.announce.AnnounceManager
import app.proto.group.GroupSessionProto
import com.chad.library.adapter.base.ListCallback
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import im.recent.RecentContactObserver
import im.session.manager.SessionManager
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper

/**
 * The chat list: the group chats the user is in (chat backend) with each one's latest message and
 * unread counts (IM recent sessions), pinned ones first, then the newest first. The user's settings
 * of each group are kept in SessionManager.
 */
class MenuPresenterImpl : MenuPresenter {
    private var view: MenuView? = null

    override fun bindView(v: MenuView) {
        view = v
        v.showMenu()
    }

    override fun loadItems(callback: ListCallback<RecentSession>) {
        view?.showLoading()
        val sent = GroupSessionApi.loadSessions(object : ChatDataCallback {
            override fun onSuccess(result: ResponseWrapper) {
                val reply = result.data as GroupSessionProto
                // A nonzero reply code goes to callback.l with the reply's tips, and no rows are
                // built.
                if (reply.code != 0) {
                    callback.l(reply.code, reply.tips)
                    return
                }
                // queryRecentContactsBlock is the IM SDK's blocking query and runs on whichever
                // thread delivers onSuccess. Keying the results by contactId lets each session
                // find its latest message by team id.
                val recents = NIMClient.getService(MsgService::class.java).queryRecentContactsBlock()
                    .associateBy { it.contactId }
                val items = reply.sessionsList.map { session ->
                    SessionManager.getInstance().updateSettings(session.groupId, session.flagged, session.remindMode, false)
                    RecentSession().apply {
                        sessionId = session.teamId
                        groupId = session.groupId
                        gameId = session.gameId
                        gameName = session.gameName
                        groupName = session.groupName
                        groupIcon = session.groupIcon
                        showTag = session.official
                        hasUnread = AnnounceManager.instance.hasSession(session.teamId)
                        recents[session.teamId]?.let { updateIfMatch(sessionId, RecentContactObserver.messageInfo(it)) }
                    }
                }.sortedWith(compareByDescending<RecentSession> { it.isTop }.thenByDescending { it.time })
                callback.m(items)
                callback.finish()
            }

            override fun onFail(result: ResponseWrapper) {
                callback.l(result.errorCode, "")
            }
        })
        // When the request could not be sent, the callback gets code 4 with empty tips.
        if (!sent) callback.l(4, "")
    }

    override fun onDestroy() {
        view = null
    }
}
