/*
 * Robolectric tests of chat rich text and bubble images. RichTextHelper turns anchor tags and
 * known bracketed emoticon codes into clickable and image spans, shows a mention of the signed-in
 * user as a badge, and colours a mention of everyone. BubbleCache downloads a bubble picture once,
 * saves it as a file, and builds nine-patch drawables for both bubble sides from it. The mention
 * test signs in through LoginManager first, so the helper can match the current IM account.
 */
package app.chat.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.NinePatchDrawable
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.widget.TextView
import app.chat.bubble.BubbleCache
import app.chat.bubble.RichTextHelper
import app.chat.login.LoginManager
import app.init.UserInfoManager
import app.ui.span.RoundBackgroundSpan
import backend.TestBackend
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.MemberPushOption
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

/** B14/B15: chat text with emoticons, links and highlighted mentions, and members' bubble images. */
@RunWith(RobolectricTestRunner::class)
class RichTextTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun linksAndEmoticonsBecomeSpansAndATappedLinkOpens() {
        val text = RichTextHelper.buildRichText(activity, "看<a href=\"www.star.com/news\">官网</a>[微笑][未知]", 0.6f, -1, true)
        // The anchor tag is reduced to its text 官网. Only the known code [微笑] gets an image span,
        // and [未知] stays plain text.
        assertEquals("看官网[微笑][未知]", text.toString())
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        // After the single character 看, the link spans offsets 1 to 3, and [微笑] spans the next
        // four characters, 3 to 7.
        assertEquals(1 to 3, text.getSpanStart(link) to text.getSpanEnd(link))
        val emoticon = text.getSpans(0, text.length, ImageSpan::class.java).single()
        assertEquals(3 to 7, text.getSpanStart(emoticon) to text.getSpanEnd(emoticon))
        link.onClick(TextView(activity))
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertTrue(opened.extras!!.keySet().any { opened.extras!!.get(it) == "http://www.star.com/news" })
    }

    @Test
    fun mentionsOfMeAndOfEveryoneAreHighlighted() {
        TestBackend.signIn("player1")
        LoginManager.getInstance().login2()
        // Waits until the chat login has mapped player1 to the IM account yx10001, whose nickname
        // 小明 is set next.
        TestBackend.await { LoginManager.getInstance().getAccount() == "yx10001" }
        NIMClient.updateUserInfo(NimUserInfo("yx10001", "小明", null))
        val toMe = NIMClient.receiveMessage("team7001", SessionTypeEnum.Team, "yx3", MsgTypeEnum.text, "@小明 开黑吗", null, null)!!
        // The message marks a mention of me through a force-push list naming yx10001, alongside
        // the @小明 text.
        toMe.memberPushOption = MemberPushOption().apply { forcePushList = listOf("yx10001") }
        val view = TextView(activity)
        RichTextHelper.displayMessage(activity, view, toMe, -1)
        val shown = view.text as Spanned
        // @小明 is shown as @我 followed by two spaces, and the badge span covers only the two
        // characters @我, at offsets 0 to 2.
        assertEquals("@我  开黑吗", shown.toString())
        val badge = shown.getSpans(0, shown.length, RoundBackgroundSpan::class.java).single()
        assertEquals(0 to 2, shown.getSpanStart(badge) to shown.getSpanEnd(badge))
        val toAll = NIMClient.receiveMessage("team7001", SessionTypeEnum.Team, "yx3", MsgTypeEnum.text, "hi @所有人 集合", null, null)!!
        // isForcePush is set with no list. The last colour span in the built text then covers
        // exactly @所有人.
        toAll.memberPushOption = MemberPushOption().apply { isForcePush = true }
        val all = RichTextHelper.buildMessageSpannable(activity, toAll.content, toAll, -1)
        val highlight = all.getSpans(0, all.length, ForegroundColorSpan::class.java).last()
        assertEquals("@所有人", all.substring(all.getSpanStart(highlight), all.getSpanEnd(highlight)))
    }

    @Test
    fun memberBubbleImageIsDownloadedOnceAndStretchedAsANinePatch() {
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        var downloads = 0
        // The route serves the same PNG for any path under /bubble/ and counts requests, so the
        // test can prove the download happens only once.
        TestBackend.server.getRoutes["/bubble/"] = { downloads++; png to "image/png" }
        val cache = BubbleCache.getInstance()
        // loadBubble returns a key right away and loads in the background. Passing true fills
        // getBubble, and passing false fills getLeftBubble, as the waits below show.
        val key = cache.loadBubble(TestBackend.server.baseUrl + "/bubble/gold.png", true)
        TestBackend.await { cache.getBubble(key) != null }
        assertTrue(cache.getBubble(key) is NinePatchDrawable)
        assertEquals(key, cache.loadBubble(TestBackend.server.baseUrl + "/bubble/gold.png", true))
        assertEquals(1, downloads)
        // the same picture as a received message's bubble is built from the saved file
        assertEquals(key, cache.loadBubble(TestBackend.server.baseUrl + "/bubble/gold.png", false))
        TestBackend.await { cache.getLeftBubble(key) != null }
        assertEquals(1, downloads)
        // The file lands in user_bubble_image, beside the app's images directory, is named by the
        // key, and has exactly the size of the served PNG.
        assertEquals(png.size.toLong(), java.io.File(activity.getDir("images", 0).parentFile, "user_bubble_image/$key.png").length())
    }
}
