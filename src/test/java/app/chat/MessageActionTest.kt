/*
 * Drives MessageActionHandler with a team text message from another member and with the user's own
 * outgoing text. It reads back the long-press menu the handler builds and the listener calls it
 * makes. The listener records each call as a tagged string in calls. menu() rebuilds the popup in
 * the inflated message row on every call, then returns its TextView items in display order. Copy
 * works without the listener, through the system clipboard and a toast, while reply, report, a
 * plain click and a long-press resend each reach one listener method.
 */
package app.chat

import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.callback.MessageMenuListener
import app.chat.message.list.MessageActionHandler
import app.contact.info.ContactInfo
import app.message.convert.ChatMessage
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.shengxin.sxgame.R
import com.veltevio.chat_v2.databinding.HolderMessageItemBaseBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** B11: a message's long-press menu and what its actions do. */
@RunWith(RobolectricTestRunner::class)
class MessageActionTest {
    private val app = RuntimeEnvironment.getApplication()
    private val calls = ArrayList<String>()
    /**
     * Calls are tagged by what the menu does: reply arrives through onForwardMessage, a click's
     * mention through onCopyMessage, report through onDeleteMessage and resend through
     * onReplyMessage.
     */
    private val listener = object : MessageMenuListener {
        override fun onForwardMessage(message: IMMessage?) { calls += "reply ${message?.content}" }
        // Granting every action leaves the menu's content decided by the message alone.
        override fun hasPermission(currentAction: String) = true
        override fun onCopyMessage(message: IMMessage?) { calls += "mention ${message?.fromAccount}" }
        override fun onDeleteMessage(message: IMMessage) { calls += "report ${message.content}" }
        override fun dismissMenu() {}
        override fun onReplyMessage(message: IMMessage) { calls += "resend ${message.content}" }
        override fun revokeMessage(message: IMMessage) { calls += "revoke" }
        override fun onSelectAttachment(attachment: ChatMessage?) {}
    }
    /**
     * One handler and one inflated row serve every menu() call within a test.
     */
    private val handler = MessageActionHandler(ContactInfo(app), listener)
    private val row = HolderMessageItemBaseBinding.inflate(LayoutInflater.from(app))

    private fun menu(message: IMMessage): List<TextView> {
        // onCustomView fills the row's long-press root, and pop_up_content is then looked up from
        // the row's root view.
        handler.onCustomView(row.llLongClickRoot, message)
        val items = row.root.findViewById<LinearLayout>(R.id.pop_up_content)
        // Children that are not TextViews are dropped, so indices match the labels: 0 is 回复, 1 is
        // 复制 and 2 is 举报.
        return (0 until items.childCount).map { items.getChildAt(it) }.filterIsInstance<TextView>()
    }

    @Test
    fun anotherMembersMessageCanBeRepliedToCopiedAndReported() {
        // The message comes from yx7, so it is another member's message and gets the full
        // three-item menu.
        val message = NIMClient.receiveMessage("team-a", SessionTypeEnum.Team, "yx7", MsgTypeEnum.text, "大家好", null, null)
        val items = menu(message)
        assertEquals(listOf("回复", "复制", "举报"), items.map { it.text.toString() })
        // Copying puts the content on the clipboard and shows the 已复制 toast, but adds nothing to
        // calls.
        items[1].performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("大家好", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("已复制", ShadowToast.getTextOfLatestToast())
        // Each click uses a freshly built menu; report and then reply become the first two entries
        // of calls, in click order.
        menu(message)[2].performClick()
        menu(message)[0].performClick()
        // A plain click on the message, not on a menu item, asks for a mention of the sender,
        // recorded with the sender's account yx7.
        handler.onClick(message)
        assertEquals(listOf("report 大家好", "reply 大家好", "mention yx7"), calls)
    }

    @Test
    fun onlyAFailedOwnMessageIsResentOnLongPress() {
        // Built locally, so it is the user's own outgoing message.
        val sent = MessageBuilder.createTextMessage("team-a", SessionTypeEnum.Team, "在吗")
        // With its initial status this long-press resends nothing; only once the status is fail
        // does the second long-press reach onReplyMessage.
        handler.onLongClick(sent)
        sent.status = MsgStatusEnum.fail
        handler.onLongClick(sent)
        assertEquals(listOf("resend 在吗"), calls)
        // The menu of the user's own message offers copy alone, with no reply or report.
        assertEquals(listOf("复制"), menu(sent).map { it.text.toString() })
    }
}
