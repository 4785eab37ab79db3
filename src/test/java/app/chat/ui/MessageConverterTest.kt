/*
 * Robolectric tests of the shared message converter and the expiry timer. A stored reply is
 * rebuilt for a resend at a new time. Picture files become upload descriptions, and a picture
 * message gets its URL filled in after upload. A list of expiring items loses each entry whose
 * time has passed. Each test builds its own message through newConvertParams and build2 before
 * converting it, so no message state is shared between tests.
 */
package app.chat.ui

import android.graphics.Bitmap
import android.os.Looper
import app.chat.bubble.MessageExpiryTimer
import app.chat.item.ExpirableItem
import app.chat.message.share.CustomReplyAttachment
import app.chat.message.share.ImageAttachment
import app.message.convert.MessageConverter
import app.utils.Md5Utils
import com.im.proto.ImageFormat
import com.im.proto.MessageType
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.MemberPushOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** C8/B23: outgoing messages rebuilt for a resend, upload data of pictures; banner items running out. */
@RunWith(RobolectricTestRunner::class)
class MessageConverterTest {
    private val converter = MessageConverter.instance

    @Test
    fun resentReplyKeepsItsQuoteAndPushTargetsOnANewAttachment() {
        val quoted = NIMClient.receiveMessage("team7001", SessionTypeEnum.Team, "yx3", MsgTypeEnum.text, "开黑吗", null, null)!!
        val first = converter.newConvertParams().setSessionId("team7001").setMsgType(MessageType.MsgType_Reply)
                .setContent("好的").setReplyMsgId(quoted.uuid).setReplyServerMsgId("88").setAccount("yx3")
                .addForcePushList(arrayListOf("yx3")).build2()
        // convertOldMessage takes the resend time and the stored message. The asserts show that it
        // makes a new attachment object, copies the reply ids and the account into the proto
        // extra, keeps the force-push list, and stamps the given time, 1234.
        val again = converter.convertOldMessage(1234L, first.message)
        val quote = again.message.attachment as CustomReplyAttachment
        assertNotSame(first.message.attachment, quote)
        assertEquals(quoted.uuid, quote.replyMsgId)
        assertEquals(listOf(quoted.uuid, "88", "yx3"), again.protoMessage!!.extra.let { listOf(it.replyMsgId, it.replyServerMsgId, it.account) })
        assertEquals(MessageType.MsgType_Reply.number, again.protoMessage!!.msgType)
        assertEquals(listOf("yx3"), again.protoMessage!!.pushConfig.forcePushListList)
        assertEquals(1234L, again.time)
        // Setting a force-push option on the stored message after the first conversion turns the
        // rebuilt push mode into 1, so the push mode is read from the message's member push option
        // at each conversion.
        first.message.memberPushOption = MemberPushOption().apply { isForcePush = true }
        assertEquals(1, converter.convertOldMessage(1L, first.message).protoMessage!!.pushConfig.pushMode)
    }

    @Test
    fun picturesAreCompressedForUploadAndKnowTheirUrlOnceUploaded() {
        val png = File(RuntimeEnvironment.getApplication().cacheDir, "shot.PNG")
        png.outputStream().use { Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // This copy holds PNG bytes under a .jpeg name. The expected formats, FT_PNG then FT_JPG,
        // show that the format follows the file extension and that the upper-case .PNG is still
        // matched.
        val jpeg = File(png.parent, "photo.jpeg").also { png.copyTo(it, true) }
        // Three paths go in and two infos come out: the empty path in the middle yields no entry.
        val infos = converter.buildImageInfos(arrayListOf(png.path, "", jpeg.path))
        assertEquals(listOf(ImageFormat.FT_PNG, ImageFormat.FT_JPG), infos.map { it.format })
        assertEquals(Md5Utils.md5(png), infos[0].md5)
        assertEquals(png.length(), infos[0].fileSize)
        assertTrue(infos[0].imageData.size() > 0)
        val picture = converter.newConvertParams().setSessionId("team7001").setMsgType(MessageType.MsgType_Image).build2()
        // The proto is cleared first, so withPicUrl must build a picture proto with msgType 1 by
        // itself and also set the URL on the image attachment.
        picture.protoMessage = null
        converter.withPicUrl(picture, "http://cdn/p.png")
        assertEquals(1 to "http://cdn/p.png", picture.protoMessage!!.msgType to picture.protoMessage!!.picUrl)
        assertEquals("http://cdn/p.png", (picture.message.attachment as ImageAttachment).picUrl)
    }

    @Test
    fun bannerItemsAreDroppedOnceTheirTimeIsUp() {
        val now = System.currentTimeMillis()
        val soon = ExpirableItem().apply { state = 1; expireTime = now + 1500 }
        val later = ExpirableItem().apply { state = 2; expireTime = now + 60_000 }
        val items = arrayListOf(soon, later)
        val expired = ArrayList<Int>()
        MessageExpiryTimer(items, 600_000, 1000, object : MessageExpiryTimer.ExpiryListener {
            override fun onExpired(payloads: List<ExpirableItem>) { payloads.forEach { expired += it.state } }
        }).start()
        val end = System.currentTimeMillis() + 5000
        // Each pass sleeps in real time and also advances the main looper by a second, so work
        // posted by the timer runs. The loop gives up after five seconds of wall time.
        while (expired.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        }
        // soon, expiring after 1.5 s, is reported as state 1 and removed from the shared list in
        // place, leaving only later, which expires after a minute.
        assertEquals(listOf(1), expired)
        assertEquals(listOf(later), items)
    }
}
