package com.ll.llgame.view.widget

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.chat.login.LoginManager
import app.init.InitManager
import backend.TestBackend
import com.ll.llgame.module.community.Screens
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.shengxin.sxgame.R
import common.app.main.module.event.model.HideRedDotEvent
import common.app.main.module.message.manager.MessageCountManager
import common.utils.tools.storage.SpUtil
import com.ll.llgame.module.main.view.activity.LLMainActivity
import com.ll.llgame.view.widget.download.DownLoadBottomTipPopUp
import com.ll.llgame.view.widget.download.HarmonyTipBottomDialog
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** F27–F29: the message tab's badge on the home screen, and the two bottom tips' "don't remind". */
@RunWith(RobolectricTestRunner::class)
class TabIconAndTipsTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    @Test
    fun theMessageTabShowsTheUnreadCountUntilHidden() {
        val messages = NIMClient.getService(MsgService::class.java)
        messages.setChattingAccount(null, SessionTypeEnum.Team)
        // Clearing every recent contact's unread count first means the badge can count only the
        // two messages received below.
        messages.queryRecentContactsBlock().forEach { messages.clearUnreadCount(it.contactId, it.sessionType) }
        // signed in with the chat's sign-in on (as its first screen turns it on); the chat list is never opened
        InitManager.registerAccountListeners()
        Screens.login("player1")
        // Waiting until the chat account is set and no sign-in is still running lets the messages
        // below arrive for a signed-in account.
        TestBackend.await { LoginManager.getInstance().getAccount() == "yx10001" && !LoginManager.getInstance().isLoggingIn() }
        val screen = Robolectric.buildActivity(LLMainActivity::class.java).setup()
        // Child 2 is the third tab, the message tab whose badge this test follows.
        val badge = screen.get().binding.mainTabs.getChildAt(2).findViewById<TextView>(R.id.tab_badge)
        NIMClient.receiveMessage("team7001", SessionTypeEnum.Team, "yx3", MsgTypeEnum.text, "开黑吗", null, null)
        NIMClient.receiveMessage("team101", SessionTypeEnum.Team, "yx3", MsgTypeEnum.text, "欢迎", null, null)
        assertEquals(View.VISIBLE, badge.visibility)
        // One unread message in each of team7001 and team101 makes "2".
        assertEquals("2", badge.text.toString())
        MessageCountManager.getInstance().setUnreadCount(120)
        // A count of 120 is over 99, so the badge is expected to cap its text at "99+" rather than
        // show the number.
        assertEquals("99+", badge.text.toString())
        // HideRedDotEvent(3) must hide the badge even while the count is 120.
        EventBus.getDefault().post(HideRedDotEvent(3))
        assertEquals(View.GONE, badge.visibility)
        // The count is set back to 0, so another test that builds the home screen does not start
        // with a leftover badge.
        MessageCountManager.getInstance().setUnreadCount(0)
        screen.destroy()
    }

    @Test
    fun eachTipRemembersItsOwnDontRemind() {
        val activity = Robolectric.buildActivity(LLMainActivity::class.java).setup().get()
        // With the download tip's key cleared first, the check below can show that the Harmony
        // tip's confirm did not touch it.
        SpUtil.putBoolean("KEY_DOWNLOAD_BOTTOM_IMPORTANT_TIP", false)
        val harmony = HarmonyTipBottomDialog(activity, 0)
        harmony.show()
        harmony.findViewById<CheckBox>(R.id.check_box)!!.isChecked = true
        // Confirming with the box ticked is expected to save KEY_HARMONY_TIP and close the dialog.
        harmony.findViewById<View>(R.id.btn_confirm)!!.performClick()
        assertTrue(SpUtil.getBoolean("KEY_HARMONY_TIP", false))
        assertFalse(SpUtil.getBoolean("KEY_DOWNLOAD_BOTTOM_IMPORTANT_TIP", false))
        assertFalse(harmony.isShowing)

        var confirmed = false
        val tip = DownLoadBottomTipPopUp(activity, 0).setListener(object : DownLoadBottomTipPopUp.Listener {
            override fun onConfirm() { confirmed = true }
            override fun onCheckedConfirm() {}
        })
        tip.show()
        // The tip's text must name the app, taken from R.string.app_name.
        assertTrue(tip.findViewById<TextView>(R.id.tip_text)!!.text.contains(activity.getString(R.string.app_name)))
        tip.findViewById<CheckBox>(R.id.check_box)!!.isChecked = true
        tip.findViewById<View>(R.id.btn_confirm)!!.performClick()
        // The plain onConfirm callback must still run when the box is ticked, and the tip's own
        // key must be saved.
        assertTrue(confirmed && SpUtil.getBoolean("KEY_DOWNLOAD_BOTTOM_IMPORTANT_TIP", false))

        val again = HarmonyTipBottomDialog(activity, 0)
        again.show()
        again.findViewById<View>(R.id.btn_action)!!.performClick()
        // The Robolectric shadow of the application records started intents, so the Settings
        // screen is checked without opening it.
        val settings: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, settings.action)
    }
}
