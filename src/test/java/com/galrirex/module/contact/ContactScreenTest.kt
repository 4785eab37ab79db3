/*
 * Robolectric tests that drive the group chat screen against the test backend, which the companion
 * starts once before the class runs. Each test signs in through Screens.login and asks
 * ViewJumpManager for game 101's group. It waits for the IM account and then builds
 * ContactActivity from the intent that the jump recorded. Incoming messages are injected with
 * NIMClient.receiveMessage, and outgoing ones are checked through what ChatHandlers recorded. The
 * handlers are reset before every test. After every test, close lets late answers arrive before it
 * destroys the screen, so they cannot land in the next test.
 */
package com.galrirex.module.contact

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.os.Environment
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import app.image.picker.ImagePickListAdapter
import app.chat.attachment.ImageAttachment
import app.chat.ui.GalleryTest
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.veltevio.chat_v2.module.contact.adapter.MessageAdapter
import org.robolectric.shadows.ShadowEnvironment
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import app.chat.login.LoginManager
import app.init.InitManager
import app.init.UserInfoManager
import app.contact.announce.AnnounceManager
import chat.model.ChatItem
import com.chad.library.adapter.base.BaseQuickAdapter
import app.init.ViewJumpManager
import backend.ChatHandlers
import backend.RedPacketHandlers
import backend.TestBackend
import com.galrirex.module.contact.view.ContactActivity
import com.ll.llgame.module.community.Screens
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.shengxin.sxgame.R
import com.veltevio.chat_v2.databinding.ViewContactBottomBinding
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

/** D1-D3, D5, D21: the group chat screen, opened from a game's page after the IM login. */
@RunWith(RobolectricTestRunner::class)
class ContactScreenTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            // The server is created lazily, so only the first test class in the JVM starts it and
            // every later call returns that same server.
            TestBackend.start()
        }
    }

    /**
     * Only open() assigns this, and close() checks isInitialized, so a test that fails before
     * opening the screen skips the teardown.
     */
    private lateinit var opened: ActivityController<ContactActivity>
    /**
     * These getters read from the current activity on every access, so they always follow the
     * screen of the running test.
     */
    private val screen get() = opened.get()
    private val list get() = screen.findViewById<RecyclerView>(R.id.rv_message_list_view)
    /**
     * This builds a new view binding over the bottom bar on each access, which is cheap enough for
     * the few uses per step.
     */
    private val bar get() = ViewContactBottomBinding.bind(screen.findViewById(R.id.layout_contact_bottom))
    /**
     * This is the shadow of the app's ConnectivityManager; the offline test sets its active
     * network to null and later back to Wi-Fi.
     */
    private val network = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

    /**
     * The handlers are cleared before each test, so records, questions, pictures and reminders
     * hold only this test's calls; the records.single() checks depend on that.
     */
    @Before
    fun resetBackend() {
        ChatHandlers.reset()
        RedPacketHandlers.reset()
    }

    @After
    fun close() {
        if (!::opened.isInitialized) return
        // answers to messages still on their way from the backend reach the panel while its screen is there
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        // The activity goes back down the lifecycle in Android's order, pause, then stop, then
        // destroy.
        opened.pause().stop().destroy()
    }

    /**
     * The steps run in this order: sign in, ask to open game 101's group, wait for the IM login,
     * then take the intent that the jump started.
     */
    private fun open() {
        Screens.login("player1")
        ViewJumpManager.openContactGroup(101)
        // The screen is built only after the IM account is "yx10001", so it starts out already
        // logged in to the IM client.
        TestBackend.await { LoginManager.getInstance().getAccount() == "yx10001" }
        // This takes the intent recorded on the application, and taking it removes it, so the next
        // read gets a newer start.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        opened = Robolectric.buildActivity(ContactActivity::class.java, intent).setup()
    }

    private fun openAndAwaitGroup() {
        open()
        // The group name shows up only after the group info has arrived, which marks the screen as
        // loaded.
        await { Screens.texts(screen).contains("Star Knights 玩家群") }
    }

    private fun listed() = Screens.texts(list)

    /** Waits for [done], letting the screen draw (the list lays out its rows on a frame). */
    private fun await(done: () -> Boolean) = TestBackend.await {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        done()
    }

    private fun awaitListed(text: String) = await { listed().any { it.contains(text) } }

    /** The shown text view whose text contains [text]. */
    private fun find(root: View, text: String): View =
        Screens.view(root, Screens.texts(root).first { it.contains(text) })

    private fun tap(root: View, text: String) {
        // An exact text match is tried first and a contains-match second. The code then climbs
        // parent views until it reaches one that handles clicks.
        var view = if (Screens.texts(root).contains(text)) Screens.view(root, text) else find(root, text)
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    private fun send(text: String) {
        // The click sends whatever the edit box holds, and the method returns only once the list
        // shows the text.
        bar.chatMessageEdit.setText(text)
        bar.sendButton.performClick()
        awaitListed(text)
    }

    /**
     * This throws if no dialog has been shown yet, because getLatestDialog() would be null.
     */
    private fun dialogTexts() = Screens.texts(ShadowDialog.getLatestDialog().window!!.decorView)

    /** Long-presses the bubble showing [text] and taps [action] in its menu. */
    private fun longPress(text: String, action: String) {
        // The code climbs from the text view to the ancestor that takes long clicks, which is the
        // bubble.
        var view = find(list, text)
        while (!view.isLongClickable) view = view.parent as View
        view.performLongClick()
        // The menu action is looked up under the list, so its items have to be inside the list's
        // view tree.
        tap(list, action)
    }

    @Test
    fun gameGroupShowsItsMessagesAndWhatIsSentJoinsTheListWithTheActiveValueEarned() {
        // The message is injected before the screen opens, so it has to appear as already-present
        // history.
        NIMClient.receiveMessage("team7001", SessionTypeEnum.Team, "yx7", MsgTypeEnum.text, "欢迎来到星际群", null, null)
        openAndAwaitGroup()
        awaitListed("欢迎来到星际群")
        send("大家好")
        // After a send, a dialog showing the earned active value appears; moving the clock 2 s
        // forward is enough for it to close itself.
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(dialogTexts().contains("活跃值+5"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // single() holds because of the reset before the test: this send is the only record so
        // far.
        assertEquals("大家好", ChatHandlers.records.single().request.message.content)
        bar.emojiButton.performClick()
        val pager = bar.emojiPanel.findViewById<ViewPager>(R.id.view_pager)
        await { pager.childCount > 0 }
        // Page 0 of the emoji pager is a grid, and clicking its item 0 puts that emoji in the edit
        // box; it is listed as "[微笑]".
        val page = pager.getChildAt(0) as GridView
        page.performItemClick(page, 0, 0)
        bar.sendButton.performClick()
        awaitListed("[微笑]")
        // Question mode is turned on, with the community check ticked, and then sent through its
        // own send button, which the backend counts in ChatHandlers.questions.
        bar.questionButton.performClick()
        bar.communityCheck.performClick()
        bar.chatMessageEdit.setText("请问星际骑士怎么快速升级")
        bar.questionSendButton.performClick()
        await { ChatHandlers.questions.isNotEmpty() }
        awaitListed("请问星际骑士怎么快速升级")
        // The question is recorded as a chat message too, so all three sends appear in order.
        assertEquals(listOf("大家好", "[微笑]", "请问星际骑士怎么快速升级"), ChatHandlers.records.map { it.request.message.content })
        // The screen was opened for game 101, yet every record goes to group 7001, which is the
        // group the backend links to that game.
        assertTrue(ChatHandlers.records.all { it.groupId == 7001L })
    }

    @Test
    fun aPicturePickedFromTheGalleryIsSentAndListedAndAQuestionCarriesItsPicture() {
        GalleryTest.files.size
        // This registers the gallery provider under the "media" authority and mounts external
        // storage, so the picker finds pictures to list.
        Robolectric.setupContentProvider(GalleryTest.Pictures::class.java, "media")
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        openAndAwaitGroup()
        pickFirstPicture()
        // the sent picture joins the list once the backend answers
        await { (list.adapter as MessageAdapter).data.any { it.attachment is ImageAttachment } }
        // The only record so far is the picture message, because text is not sent with it.
        val picture = ChatHandlers.records.single().request.message
        assertEquals(1, picture.msgType) // MsgType_Image
        // it went up first: the record carries the URL the backend serves the uploaded picture at
        assertArrayEquals(ChatHandlers.pictures.values.single(), URL(picture.picUrl).readBytes())
        val sent = (list.adapter as MessageAdapter).data.last { it.attachment is ImageAttachment }
        assertEquals(MsgStatusEnum.success, sent.status)
        // a question goes out with its picture uploaded too
        bar.questionButton.performClick()
        pickFirstPicture()
        bar.chatMessageEdit.setText("这一关怎么过")
        bar.questionSendButton.performClick()
        // The question is the second record, after the picture message.
        await { ChatHandlers.records.size == 2 }
        val question = ChatHandlers.records.last().request.message
        assertEquals(4, question.msgType) // MsgType_Ask
        assertEquals("这一关怎么过", question.content)
        // It is compared with the first stored upload, because the same first picture was picked
        // both times.
        assertArrayEquals(ChatHandlers.pictures.values.first(), URL(question.picUrl).readBytes())
    }

    private fun pickFirstPicture() {
        bar.imageButton.performClick()
        val picker = ShadowDialog.getLatestDialog()
        // The picker's list gets its adapter after the pictures load, so the code waits for that
        // before building a row.
        val grid = picker.findViewById<ListView>(R.id.pic_list_view)
        TestBackend.await { grid.adapter != null }
        (grid.adapter as ImagePickListAdapter).getView(0, null, grid).findViewById<View>(R.id.image_show_1).performClick()
        picker.findViewById<TextView>(R.id.confirm_button).performClick()
    }

    @Test
    fun longPressRepliesMentionsAndRevokes() {
        openAndAwaitGroup()
        // This message arrives after the screen opened, so it tests live delivery rather than
        // history.
        NIMClient.receiveMessage("team7001", SessionTypeEnum.Team, "yx7", MsgTypeEnum.text, "明天开服吗", null, null)
        awaitListed("明天开服吗")
        // The code climbs from the text view until it reaches the view whose parent is the list
        // itself, which is the message row.
        val row = generateSequence(find(list, "明天开服吗")) { it.parent as? View }.first { it.parent === list }
        // Long-pressing the sender's portrait starts an @mention in the edit box.
        row.findViewById<View>(R.id.message_item_portrait).performLongClick()
        assertTrue(bar.chatMessageEdit.text.startsWith("@"))
        send(bar.chatMessageEdit.text.toString() + "一起来")
        // The mention puts the sender's account "yx7" in the message's force-push list.
        assertEquals(listOf("yx7"), ChatHandlers.records.last().request.message.pushConfig.forcePushListList)
        longPress("明天开服吗", "回复")
        send("明天见")
        // The original text is now listed twice, once in its own bubble and once quoted in the
        // reply.
        await { listed().count { it == "明天开服吗" } == 2 } // the reply quotes it
        assertEquals("明天见", ChatHandlers.records.last().request.message.content)
        assertTrue(ChatHandlers.records.last().request.message.extra.replyMsgId.isNotEmpty())
        // After revoking, the bubble's text is replaced by the revoke notice.
        longPress("明天见", "撤回")
        awaitListed("你撤回了一条消息")
        assertFalse(listed().contains("明天见"))
    }

    private fun announcementRows(): List<ChatItem> {
        // The looper's clock stands still meanwhile, so the popup tracks what it shows once drawn.
        fun rows() = ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rv_content)?.adapter as BaseQuickAdapter<*, *>?
        TestBackend.await { rows()?.N()?.isNotEmpty() == true }
        // Every item is cast to ChatItem, which fails if the popup's adapter holds any other type.
        return rows()!!.N().map { it as ChatItem }
    }

    /** Taps outside the popup shown, which closes it. */
    private fun closePopup() {
        // The first child of the popup's content is the area around the panel, and clicking it has
        // to close the popup.
        val content = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)
        content.getChildAt(0).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    private fun openedUrl(): String {
        // This reads the activity started last, and reading it removes it. It returns the first
        // extra whose text starts with "http", or throws if there is none.
        val extras = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.extras!!
        return extras.keySet().map { extras.get(it).toString() }.first { it.startsWith("http") }
    }

    @Test
    fun quickEntrancesOpenTheAnnouncementsAndTheirPages() {
        // A team notification sets the group announcement, with end_time in seconds one hour after
        // now, so it is still in force.
        NIMClient.receiveMessage("team7001", SessionTypeEnum.Team, "yx1", MsgTypeEnum.notification, null,
            "{\"id\":3,\"data\":{\"tinfo\":{\"Announcement\":\"今晚更新\"},\"attach\":{\"end_time\":${System.currentTimeMillis() / 1000 + 3600}}}}", null)
        // The init data has to set serviceUrl before the screen reads it for its quick entrances.
        TestBackend.await { InitManager.serviceUrl != null }
        openAndAwaitGroup()
        await { Screens.texts(screen).containsAll(listOf("群公告", "群活动", "礼包中心", "攻略", "联系客服")) }
        // The announcement notice leaves a session in AnnounceManager, which opening the
        // announcements is expected to clear.
        await { AnnounceManager.instance.hasSession("team7001") }
        tap(screen.window.decorView, "群公告")
        assertEquals(listOf("版本更新", "群规"), announcementRows().map { it.title })
        assertFalse(AnnounceManager.instance.hasSession("team7001")) // the group's announcement is read
        closePopup()
        tap(screen.window.decorView, "攻略")
        assertTrue(openedUrl().endsWith("/h5/guide"))
        tap(screen.window.decorView, "联系客服")
        // The customer-service entry opens a page on the test backend's base URL.
        assertEquals(TestBackend.server.baseUrl + "/ll_help/service", openedUrl())
    }

    @Test
    fun redPacketReminderAsksToBindWeChatOrConfirmsTheReminder() {
        openAndAwaitGroup()
        await { Screens.texts(screen).contains("提醒我") }
        tap(screen.window.decorView, "提醒我")
        // With no WeChat bound yet, the reminder shows a dialog that offers to bind WeChat.
        await { ShadowDialog.getLatestDialog()?.isShowing == true && dialogTexts().contains("红包开抢提醒") }
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "绑定微信")
        assertTrue(openedUrl().endsWith("/red_package/guide.html"))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val user = TestBackend.server.data.users.first { it.userName == "player1" }
        // The nickname is set only while the profile is built and is cleared right after, so the
        // backend's user is unbound again. The app shows the name it received, as the check below
        // confirms.
        user.weChatNickName = "星际玩家"
        UserInfoManager.applyUserProfile(user.profile(TestBackend.server.baseUrl))
        user.weChatNickName = ""
        tap(screen.window.decorView, "提醒我")
        await { ShadowDialog.getLatestDialog().isShowing && dialogTexts().contains("已设置提醒") }
        assertTrue(dialogTexts().contains("星际玩家"))
        // The backend's reminders for user 10001 now include group 7001.
        assertTrue(RedPacketHandlers.reminders[10001]!!.contains(7001))
    }

    @Test
    fun offlineTheScreenSaysSoAndRetriesOnATap() {
        // A null active network makes the app see no connection before the screen opens.
        network.setActiveNetworkInfo(null)
        open()
        // Opening while offline shows this toast and a "tap to retry" state instead of the group.
        assertEquals("无网络，请检查网络设置", ShadowToast.getTextOfLatestToast())
        // Wi-Fi comes back connected before the retry, so tapping it loads the group.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        tap(screen.window.decorView, "加载失败，点击重试")
        await { Screens.texts(screen).contains("Star Knights 玩家群") }
    }
}
