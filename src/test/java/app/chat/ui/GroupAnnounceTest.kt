/*
 * Tests AnnounceManager's handling of a group's announcement: whether it is still running, when it
 * counts as read, and the popups that list announcements and items. announce() delivers a team
 * notification carrying the announcement text and an end_time in seconds. queryAnnounce reports
 * through a SwitchListener whether a session's announcement is still running. Opening the
 * announcement popup tells observers the session has been read. popupRows() waits for the latest
 * dialog's list to fill, because the rows come from the test backend.
 */
package app.chat.ui

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import app.chat.callback.SwitchListener
import app.contact.announce.AnnounceManager
import app.contact.observer.ContactStatusObserver
import backend.TestBackend
import chat.model.ChatItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.shengxin.sxgame.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** C9-C11: a group's still-running announcement, read once its popup is opened; the group's items. */
@RunWith(RobolectricTestRunner::class)
class GroupAnnounceTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val manager = AnnounceManager.instance

    /**
     * end_time is in seconds since the epoch, which is why callers divide currentTimeMillis by
     * 1000.
     */
    private fun announce(session: String, endSeconds: Long) = NIMClient.receiveMessage(session, SessionTypeEnum.Team, "yx1",
            MsgTypeEnum.notification, null, "{\"id\":3,\"data\":{\"tinfo\":{\"Announcement\":\"今晚更新\"},\"attach\":{\"end_time\":$endSeconds}}}", null)

    private fun popupRows(): List<ChatItem> {
        // Waits first for a dialog that has rv_content, then until the adapter's N() is not empty,
        // and casts each element to ChatItem.
        TestBackend.await { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rv_content) != null }
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_content)
        TestBackend.await { (list.adapter as BaseQuickAdapter<*, *>).N().isNotEmpty() }
        return (list.adapter as BaseQuickAdapter<*, *>).N().map { it as ChatItem }
    }

    @Test
    fun runningAnnouncementIsUnreadUntilItsPopupIsOpened() {
        // team7001's announcement ends an hour from now, while team7002's ended an hour ago.
        announce("team7001", System.currentTimeMillis() / 1000 + 3600)
        announce("team7002", System.currentTimeMillis() / 1000 - 3600)
        val active = HashMap<String, Boolean>()
        listOf("team7001", "team7002").forEach { session ->
            manager.queryAnnounce(session, object : SwitchListener {
                override fun onToggle(isChecked: Boolean) { active[session] = isChecked }
            })
        }
        TestBackend.await { active.size == 2 }
        // Only the announcement whose end time is still ahead counts as running.
        assertEquals(mapOf("team7001" to true, "team7002" to false), active)
        val read = ArrayList<String>()
        // The observer is added after the queries, so it records only the reads that opening the
        // popup causes.
        manager.addObserver(object : ContactStatusObserver {
            override fun onMarkRead(sessionId: String) { read += sessionId }
        })
        // Opens the popup for group 7001 and session team7001; its rows are the backend's
        // announcement and rules entries for that group.
        manager.showAnnounceDialog(activity, 7001, "team7001", 11, 101, "Star Knights 玩家群")
        assertEquals(listOf("版本更新", "群规"), popupRows().map { it.title })
        // Opening the popup marks team7001 read exactly once, and afterwards the manager no longer
        // tracks that session.
        assertEquals(listOf("team7001"), read)
        assertFalse(manager.hasSession("team7001"))
    }

    @Test
    fun groupItemsOpenInTheirOwnPopup() {
        // The group's items open in a popup of their own, which is still showing after its rows
        // load.
        manager.showAnnounceInfo(activity, 7001, 101, "Star Knights 玩家群")
        assertEquals(listOf("新手礼包"), popupRows().map { it.title })
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
