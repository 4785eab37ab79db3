/*
 * Tests the group chat's input bar end to end through ContactBottomPresenter: what the send
 * buttons produce, the emoticon panel, the byte cap, question mode, replies and @mentions. Before
 * each test the IM client is given team7001 with five members: the owner yx10001, one manager and
 * three normal members, each member but the owner with a nickname. The presenter is bound to that
 * session with a listener that collects every outgoing message in sent. The mention tests first
 * sign in and wait for the IM account, then open the member picker by typing @ and wait for its
 * rows, which load asynchronously.
 */
package app.chat.ui

import android.app.Activity
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.GridView
import androidx.recyclerview.widget.RecyclerView
import app.chat.callback.MessageMenuListener
import app.chat.contact.bottom.ContactBottomPresenter
import app.chat.login.LoginManager
import app.chat.message.share.CustomReplyAttachment
import app.contact.info.ContactInfo
import app.init.UserInfoManager
import app.message.convert.ChatMessage
import app.time.StringUtils
import backend.TestBackend
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.ShareGroupListItem
import chat.engine.ChatStateListener
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.shengxin.sxgame.R
import com.veltevio.chat_v2.databinding.ViewContactBottomBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import team.member.model.SectionHeaderItem
import team.member.model.TeamMemberItem
import team.member.presenter.TeamMemberPresenter
import java.time.Duration

/** B7/C13-C15: the group chat's input bar: text, emoticons, limits, question mode, replies, @mentions. */
@RunWith(RobolectricTestRunner::class)
class InputBarTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val bar = ViewContactBottomBinding.inflate(LayoutInflater.from(activity))
    private val sent = ArrayList<ChatMessage>()
    /**
     * The presenter under test, bound in openGroupChat and also called directly through
     * setReplyMsg.
     */
    private val presenter = ContactBottomPresenter(bar.root)

    @Before
    fun openGroupChat() {
        activity.setContentView(bar.root)
        // The team, its members and their nicknames are fed straight into the IM client, so the
        // reply bar and the member picker can resolve names without asking a server.
        NIMClient.updateTeam(Team("team7001"))
        // The owner yx10001 gets no nickname; it is also the account that imLogin waits for.
        val members = listOf("yx10001" to TeamMemberType.Owner, "yx2" to TeamMemberType.Manager,
                "yx3" to TeamMemberType.Normal, "yx4" to TeamMemberType.Normal, "yx5" to TeamMemberType.Normal)
        NIMClient.updateTeamMembers(members.map { TeamMember("team7001", it.first, it.second, null) })
        listOf("yx2" to "管理员A", "yx3" to "张三", "yx4" to "李四", "yx5" to "Bob").forEach {
            NIMClient.updateUserInfo(NimUserInfo(it.first, it.second, null))
        }
        val session = ContactInfo(activity).apply { title = "team7001"; beginTime = 101; endTime = 7001; content = "星际群" }
        presenter.bind3(session, object : MessageMenuListener {
            override fun onForwardMessage(message: IMMessage?) {}
            override fun hasPermission(currentAction: String) = true
            override fun onCopyMessage(message: IMMessage?) {}
            override fun onDeleteMessage(message: IMMessage) {}
            override fun dismissMenu() {}
            override fun onReplyMessage(message: IMMessage) {}
            override fun revokeMessage(message: IMMessage) {}
            // Every outgoing message passes through here, and a null attachment fails the test.
            override fun onSelectAttachment(attachment: ChatMessage?) { sent += attachment!! }
        })
    }

    /**
     * Runs the main-looper tasks due within the next 200 ms of looper time, such as opening the
     * panel or the picker.
     */
    private fun idle() = shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(200))

    @Test
    fun typedTextIsSentAndBlankTextIsNot() {
        assertEquals(View.VISIBLE, bar.imageButton.visibility)
        // Whitespace alone counts as empty, so the send button stays hidden.
        bar.chatMessageEdit.setText("   ")
        assertEquals(View.GONE, bar.sendButton.visibility)
        bar.chatMessageEdit.setText("大家好")
        assertEquals(View.VISIBLE, bar.sendButton.visibility)
        bar.sendButton.performClick()
        val message = sent.single()
        assertEquals("大家好", message.message.content)
        assertEquals(MsgTypeEnum.text, message.message.msgType)
        // The proto form that comes with the IM message carries the session id team7001.
        assertEquals("team7001", message.protoMessage!!.sessionId)
        // A successful send clears the edit box.
        assertEquals("", bar.chatMessageEdit.text.toString())
    }

    @Test
    fun emoticonPanelInsertsDrawnEmoticonsAndTheTextIsCappedAt5000Bytes() {
        // The panel opens through a posted step, so the looper is idled before checking.
        bar.emojiButton.performClick()
        idle()
        assertEquals(View.VISIBLE, bar.emojiPanel.visibility)
        // The first child of the ViewPager is the first page of emoticons, a GridView.
        val page = bar.emojiPanel.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).getChildAt(0) as GridView
        page.performItemClick(page, 0, 0)
        assertEquals("[微笑]", bar.chatMessageEdit.text.toString())
        // The text [微笑] is four characters long, and a single ImageSpan covers them, so the code
        // is drawn as a picture.
        assertEquals(1, bar.chatMessageEdit.text.getSpans(0, 4, ImageSpan::class.java).size)
        // The text is set far past the cap; the expected length after the insert shows it is cut
        // back to what fits.
        bar.chatMessageEdit.setText("啊".repeat(2000))
        bar.chatMessageEdit.setSelection(bar.chatMessageEdit.length())
        bar.chatMessageEdit.text.insert(bar.chatMessageEdit.length(), "啊")
        // If StringUtils.byteLength counts each such character as three bytes, as UTF-8 does, then
        // 1666 characters make 4998 bytes, while 1667 would make 5001, which is past the cap of
        // 5000.
        assertEquals(1666, bar.chatMessageEdit.length())
        assertTrue(StringUtils.byteLength(bar.chatMessageEdit.text.toString()) <= 5000)
    }

    @Test
    fun questionForTheCommunityNeedsTenCharactersAndRefusesReplies() {
        // Turning on question mode shows the question tip.
        bar.questionButton.performClick()
        assertEquals(View.VISIBLE, bar.questionTip.visibility)
        // Selecting community sync raises the minimum question length to ten characters.
        bar.communityCheck.performClick()
        bar.chatMessageEdit.setText("怎么过关")
        // Four characters are too few for a synced question, so nothing is sent and community sync
        // is switched back off.
        bar.questionSendButton.performClick()
        assertTrue(sent.isEmpty())
        assertEquals("同步到社区的提问至少10个字", ShadowToast.getTextOfLatestToast())
        assertFalse(bar.communityCheck.isSelected)
        // No reply can be set while question mode is on; the attempt only shows a toast.
        presenter.setReplyMsg(NIMClient.receiveMessage("team7001", SessionTypeEnum.Team, "yx3", MsgTypeEnum.text, "hi", null, null)!!)
        assertEquals("提问模式下不能回复", ShadowToast.getTextOfLatestToast())
        // With sync off, the same four-character question goes out, and sending it ends question
        // mode.
        bar.questionSendButton.performClick()
        assertEquals(4, sent.single().protoMessage!!.msgType) // MsgType_Ask
        assertFalse(bar.questionButton.isSelected)
    }

    @Test
    fun replyQuotesTheMessageAndIsSentAsAReply() {
        val quoted = NIMClient.receiveMessage("team7001", SessionTypeEnum.Team, "yx3", MsgTypeEnum.text, "明天见", null, null)!!
        presenter.setReplyMsg(quoted)
        // The reply bar shows the sender's nickname from user info, a colon, and then the quoted
        // text.
        assertEquals("张三: 明天见", bar.replyText.text.toString())
        // The question button stays hidden while a reply is pending.
        assertEquals(View.GONE, bar.questionButton.visibility)
        bar.chatMessageEdit.setText("好的")
        bar.sendButton.performClick()
        val reply = sent.single()
        // The reply goes out as a reply attachment, and its proto extra carries the same uuid as
        // replyMsgId.
        assertEquals(quoted.uuid, (reply.message.attachment as CustomReplyAttachment).uuid)
        assertEquals(quoted.uuid, reply.protoMessage!!.extra.replyMsgId)
        // Sending closes the reply bar.
        assertEquals(View.GONE, bar.replyLayout.visibility)
    }

    /** A message with no brief text shows no reply bar, and the next send is no reply to it. */
    @Test
    fun aMessageWithoutBriefTextIsNotRepliedTo() {
        presenter.setReplyMsg(NIMClient.receiveMessage("team7001", SessionTypeEnum.Team, "yx3", MsgTypeEnum.tip, "", null, null)!!)
        assertEquals(View.GONE, bar.replyLayout.visibility)
        bar.chatMessageEdit.setText("好的")
        bar.sendButton.performClick()
        // The proto extra still has a replyMsgId field, holding the empty string.
        assertEquals("", sent.single().protoMessage!!.extra.replyMsgId)
    }

    /**
     * The mention tests need the IM login in place: an app sign-in at the backend, then login2,
     * then a wait until the account is yx10001.
     */
    private fun imLogin() {
        TestBackend.signIn("player1")
        LoginManager.getInstance().login2()
        TestBackend.await { LoginManager.getInstance().getAccount() == "yx10001" }
    }

    @Test
    fun atOpensTheMemberPickerAndTheChosenMemberIsMentionedAndPushed() {
        imLogin()
        bar.chatMessageEdit.setText("你好")
        bar.chatMessageEdit.setSelection(2)
        // Typing @ at the cursor, here right after 你好, opens the member picker once the looper
        // runs.
        bar.chatMessageEdit.text.insert(2, "@")
        idle()
        val picker = ShadowDialog.getLatestDialog()
        val list = picker.findViewById<RecyclerView>(R.id.rv_contact)
        TestBackend.await { (list.adapter as BaseQuickAdapter<*, *>).N().isNotEmpty() }
        val rows = (list.adapter as BaseQuickAdapter<*, *>).N()
        // The rows are the 所有人 entry, then the 管理员 section with the manager, then one letter
        // heading per pinyin initial with its members: B for Bob, L for 李四 and Z for 张三. The
        // signed-in owner yx10001 is not among them.
        assertEquals(listOf("所有人", "管理员", "管理员A", "B", "Bob", "L", "李四", "Z", "张三"), rows.map {
            (it as? TeamMemberItem)?.nickName ?: (it as SectionHeaderItem).title
        })
        (rows[8] as TeamMemberItem).clickListener!!.onClick(list)
        idle()
        assertFalse(picker.isShowing)
        // The box then reads 你好@张三 followed by a space, and the picker has closed.
        assertEquals("你好@张三 ", bar.chatMessageEdit.text.toString())
        bar.sendButton.performClick()
        // The mentioned member's account yx3 goes into the force-push list, and the proto push
        // mode is 0.
        assertEquals(listOf("yx3"), sent.single().message.memberPushOption.forcePushList)
        assertEquals(0, sent.single().protoMessage!!.pushConfig.pushMode)
    }

    @Test
    fun deletingTheLastCharacterOfAMentionRemovesTheWholeMention() {
        imLogin()
        bar.chatMessageEdit.setText("")
        // With the box empty, the @ is the first character.
        bar.chatMessageEdit.text.insert(0, "@")
        idle()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_contact)
        TestBackend.await { (list.adapter as BaseQuickAdapter<*, *>).N().isNotEmpty() }
        ((list.adapter as BaseQuickAdapter<*, *>).N()[0] as TeamMemberItem).clickListener!!.onClick(list) // 所有人
        // The mention @所有人 plus its trailing space is five characters, at indices 0 to 4.
        assertEquals("@所有人 ", bar.chatMessageEdit.text.toString())
        // Deleting index 4, the trailing space, counts as deleting the mention's last character
        // and removes the whole mention, leaving an empty box.
        bar.chatMessageEdit.text.delete(4, 5)
        assertEquals("", bar.chatMessageEdit.text.toString())
    }

    @Test
    fun memberIndexLettersLeadToTheirHeadingsAndPinyinSearchFindsMembers() {
        imLogin()
        // A separate presenter for team7001, feeding a bare adapter, builds the same member rows
        // outside the picker.
        val members = TeamMemberPresenter("team7001")
        members.addListener(object : ChatStateListener {
            override fun onStateChanged(brief: String, text: String, emphasis: Boolean) {}
        })
        val rows = object : BaseQuickAdapter<ShareGroupListItem, BaseViewHolder<*>>() {}
        // The lambda given to W0 passes its callback on to fetchData; Z0 is called next, and the
        // test waits for the adapter's N() to fill.
        rows.W0 { _, _, callback -> members.fetchData(callback) }
        rows.Z0()
        TestBackend.await { rows.N().isNotEmpty() }
        // getStatus gives a heading's row position, matching the row order asserted in the @
        // picker test: 管理员 at 1, B at 3, L at 5 and Z at 7. No heading exists for A, so it gives
        // -1.
        assertEquals(listOf(1, 3, 5, 7, -1), listOf("管", "B", "L", "Z", "A").map { members.getStatus(it) })
        // the picker's search box matches the members' names by their pinyin (a newcomer's name sounds as 李四)
        NIMClient.updateTeamMembers(listOf(TeamMember("team7001", "yx6", TeamMemberType.Normal, null)))
        NIMClient.updateUserInfo(NimUserInfo("yx6", "理四", null))
        // Typing @ again opens a fresh picker that includes the new member.
        bar.chatMessageEdit.text.insert(0, "@")
        idle()
        val picker = ShadowDialog.getLatestDialog()
        TestBackend.await { (picker.findViewById<RecyclerView>(R.id.rv_contact).adapter as BaseQuickAdapter<*, *>).N().isNotEmpty() }
        // By pinyin, zhang matches 张三 and no one else.
        picker.findViewById<EditText>(R.id.et_search).setText("zhang")
        val results = picker.findViewById<RecyclerView>(R.id.rv_search_result)
        TestBackend.await { results.adapter != null && (results.adapter as BaseQuickAdapter<*, *>).N().isNotEmpty() }
        assertEquals(listOf("张三"), (results.adapter as BaseQuickAdapter<*, *>).N().map { (it as TeamMemberItem).nickName })
        // The search si matches both 李四 and 理四, which share that syllable; the results update
        // asynchronously, so the test waits until there are two.
        picker.findViewById<EditText>(R.id.et_search).setText("si")
        TestBackend.await { (results.adapter as BaseQuickAdapter<*, *>).N().size == 2 }
        assertEquals(setOf("李四", "理四"), (results.adapter as BaseQuickAdapter<*, *>).N().map { (it as TeamMemberItem).nickName }.toSet())
    }
}
