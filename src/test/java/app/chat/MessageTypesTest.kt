/*
 * Checks how custom team messages are parsed from their JSON payload, written back to JSON,
 * summarised in one line and matched to a view holder. custom() receives a message from yx3 in
 * team-t with the given payload and returns null when the chat does not keep it. message() wraps
 * an attachment in an outgoing custom message. AttachmentParser turns JSON into attachments, and
 * MessageSummary builds the recent-chat and brief texts. MsgViewHolderManager picks the holder
 * class from the message type and the attachment's class.
 */
package app.chat

import app.chat.message.share.AskAttachment
import app.chat.message.share.CustomReplyAttachment
import app.chat.message.share.CustomShareAccountAttachment
import app.chat.message.share.ImageAttachment
import app.chat.message.share.KouLingRedPacketAttachment
import app.chat.message.share.OfficialRedPacketAttachment
import app.chat.message.share.PostShareMessage
import app.chat.viewholder.MsgViewHolderManager
import chat.attachment.AttachmentParser
import chat.attachment.MessageSummary
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.veltevio.chat_v2.module.contact.view.viewholder.MsgViewHolderPicture
import com.veltevio.chat_v2.module.contact.view.viewholder.MsgViewHolderPictureText
import com.veltevio.chat_v2.module.contact.view.viewholder.MsgViewHolderReply
import com.veltevio.chat_v2.module.contact.view.viewholder.MsgViewHolderText
import com.veltevio.chat_v2.module.contact.view.viewholder.MsgViewHolderTip
import com.veltevio.chat_v2.module.contact.view.viewholder.MsgViewHolderUnknown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** B13 holder choice, B16/C1–C3 custom messages to and from JSON and their one-line summaries. */
@RunWith(RobolectricTestRunner::class)
class MessageTypesTest {
    /**
     * The result can be null, and the unknown-type case below relies on that.
     */
    private fun custom(json: String): IMMessage? =
        NIMClient.receiveMessage("team-t", SessionTypeEnum.Team, "yx3", MsgTypeEnum.custom, null, json, null)

    @Test
    fun incomingCustomMessagesAreParsedAndSentBackAsTheSameJson() {
        // Type 4 becomes a reply attachment whose uuid comes from reply_msg_id and whose content
        // comes from msg.
        val reply = custom("""{"type":"4","data":{"reply_msg_id":"u1","account":"yx9","msg":"同意","pic":""}}""")!!
            .attachment as CustomReplyAttachment
        assertEquals("u1", reply.uuid)
        assertEquals("同意", reply.content)
        // Feeding the toJson(false) output back to the parser must give the same id, account and
        // text, which keeps reading and writing in step.
        val again = AttachmentParser().parse(reply.toJson(false)) as CustomReplyAttachment
        assertEquals(listOf("u1", "yx9", "同意"), listOf(again.replyMsgId, again.account, again.message))
        // The kouling type maps the fields id and kouling to redPacketId and password.
        val kouling = custom("""{"type":"kouling_red_package_msg","data":{"id":21,"kouling":"新春快乐"}}""")!!
            .attachment as KouLingRedPacketAttachment
        assertEquals(21 to "新春快乐", kouling.redPacketId to kouling.password)
        // an unknown type is dropped by the chat's message filter, bad JSON gives no attachment
        assertNull(custom("""{"type":"99","data":{}}"""))
        // Text that is not JSON makes parse return null instead of throwing.
        assertNull(AttachmentParser().parse("not json"))
    }

    @Test
    fun summariesNameTheKindAndTheSender() {
        // A 13-character nickname, longer than a recent summary allows.
        NIMClient.updateUserInfo(NimUserInfo("yx3", "一个名字非常非常长的玩家啊", null))
        val picture = custom("""{"type":"1","data":{}}""")!!
        assertTrue(picture.attachment is ImageAttachment)
        // The 13-character name is cut to its first 11 characters plus three dots, and the picture
        // marker follows the colon.
        assertEquals("一个名字非常非常长的玩...: [图片]", MessageSummary.getRecentSummary(picture))
        val post = PostShareMessage().apply { tag = "攻略"; title = "新手必看" }
        // A post share shows the share marker, then the tag in brackets, then the title.
        assertEquals("[分享][攻略]新手必看", MessageSummary.getMessageText(message(post)))
        assertEquals("[红包]", MessageSummary.getMessageText(message(OfficialRedPacketAttachment())))
        // getMessageTextBrief gives a shared account its marker followed by the title.
        assertEquals("[分享小号]高级号", MessageSummary.getMessageTextBrief(message(CustomShareAccountAttachment().apply { title = "高级号" })))
        val ask = AskAttachment().apply { this.message = "怎么升级" }
        // For a question, the brief text is just the question's message.
        assertEquals("怎么升级", MessageSummary.getMessageTextBrief(message(ask)))
        val notice = NIMClient.receiveMessage("team-t", SessionTypeEnum.Team, "yx1", MsgTypeEnum.notification, null,
            """{"data":{"tinfo":{"Announcement":"停服"}}}""", null)
        // An announcement change in a notification's team info is summarised as the announcement
        // phrase alone, with no sender name in front.
        assertEquals("发布了群公告", MessageSummary.getRecentSummary(notice))
    }

    @Test
    fun eachMessageGetsTheHolderOfItsKindOrOfTheNearestRegisteredAncestor() {
        val holders = MsgViewHolderManager.instance
        assertEquals(MsgViewHolderText::class.java, holders.getViewHolderClass(MessageBuilder.createTextMessage("t", SessionTypeEnum.Team, "hi")))
        assertEquals(MsgViewHolderTip::class.java, holders.getViewHolderClass(MessageBuilder.createTipMessage("t", SessionTypeEnum.Team)))
        assertEquals(MsgViewHolderPicture::class.java, holders.getViewHolderClass(message(ImageAttachment())))
        // A file attachment is expected to get the picture-and-text holder, which is the case the
        // test name calls the nearest registered ancestor.
        assertEquals(MsgViewHolderPictureText::class.java, holders.getViewHolderClass(message(app.chat.message.share.FileAttachment())))
        assertEquals(MsgViewHolderReply::class.java, holders.getViewHolderClass(message(CustomReplyAttachment())))
        // A kouling red packet parses fine in the first test but still falls to the unknown holder
        // here.
        assertEquals(MsgViewHolderUnknown::class.java, holders.getViewHolderClass(message(KouLingRedPacketAttachment())))
        // A custom message with no attachment also falls to the unknown holder.
        assertEquals(MsgViewHolderUnknown::class.java, holders.getViewHolderClass(MessageBuilder.createCustomMessage("t", SessionTypeEnum.Team, null)))
    }

    /**
     * Takes the app.chat.attachment base type, and the calls above pass it attachments from
     * app.chat.message.share.
     */
    private fun message(attachment: app.chat.attachment.BaseAttachment) =
        MessageBuilder.createCustomMessage("team-t", SessionTypeEnum.Team, attachment)
}
