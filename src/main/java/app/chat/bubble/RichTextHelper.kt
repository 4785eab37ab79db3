/*
 * Turns chat text into spannables: emoticon codes become scaled image spans, <a> tags become
 * underlined clickable text, and mentions are colored. For messages, displayMessage first runs
 * replaceMentions, which rewrites the logged-in user's "@alias" mentions as "@我 ". It then calls
 * buildMessageSpannable, which colors the whole text, boxes "@我", and colors other forced-push
 * members' mentions or "@所有人". When a message has no content of its own, the text comes from its
 * JSON attachment through extractContent. Every drawable passes through loadEmoticonDrawable,
 * which sets its bounds from a scale.
 */
package app.chat.bubble

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import account.repository.AccountRepository
import app.chat.login.LoginManager
import chat.attachment.MessageSummary
import app.chat.message.share.CustomReplyAttachment
import app.emoticon.EmoticonDrawableSpan
import app.emoticon.EmoticonInitializer
import app.ui.span.RoundBackgroundSpan
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.json.JSONObject
import java.util.regex.Pattern

object RichTextHelper {

    /**
     * Puts emoticons at 0.6 scale and clickable links into a TextView; verticalAlignment -1
     * selects EmoticonDrawableSpan.
     */
    @JvmStatic
    fun setEmojiText(context: Context?, textView: View, original: String, verticalAlignment: Int) {
        setViewText(textView, buildEmojiText(context, original, 0.6f, verticalAlignment))
    }

    // The scale argument is not used; emoticons are always drawn at 0.6
    @JvmStatic
    fun buildEmojiText(
        context: Context?,
        original: String,
        scale: Float,
        verticalAlignment: Int
    ): SpannableString = buildRichText(context, original, 0.6f, verticalAlignment, true)

    /**
     * Works in two passes: links are first collapsed to their tag text so that emoticon offsets
     * refer to the final string, then emoticon spans are set, and link spans are added only when
     * applyLinks is true.
     */
    @JvmStatic
    fun buildRichText(
        context: Context?,
        original: String,
        scale: Float,
        verticalAlignment: Int,
        applyLinks: Boolean
    ): SpannableString {
        val linkSpans = ArrayList<LinkSpan>()
        var text = if (TextUtils.isEmpty(original)) "" else original
        // Replace each <a> tag by its text and remember a clickable span for that range
        var linkMatcher = linkPattern.matcher(text)
        while (linkMatcher.find()) {
            val start = linkMatcher.start()
            val end = linkMatcher.end()
            val linkSpan = parseLink(text.substring(start, end))
            // For "go <a href="x.com">site</a> now" the match 3..27 becomes "site", giving "go
            // site now" with a link range of 3..7.
            text = text.substring(0, start) + linkSpan.getTag() + text.substring(end)
            linkSpan.setRange(start, start + linkSpan.getTag()!!.length)
            linkSpans.add(linkSpan)
            // The matcher is rebuilt because text changed; each search restarts at the beginning
            // of the shortened string.
            linkMatcher = linkPattern.matcher(text)
        }
        val spannable = SpannableString(text)
        val emoticonMatcher = EmoticonInitializer.emoticonPattern().matcher(text)
        while (emoticonMatcher.find()) {
            val start = emoticonMatcher.start()
            val end = emoticonMatcher.end()
            val emoticon = text.substring(start, end)
            loadEmoticonDrawable(context, emoticon, scale)?.let { drawable ->
                val span = if (verticalAlignment == -1) {
                    EmoticonDrawableSpan(drawable)
                } else {
                    ImageSpan(drawable, verticalAlignment)
                }
                spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        if (applyLinks) {
            linkSpans.forEach { linkSpan ->
                spannable.setSpan(
                    linkSpan,
                    linkSpan.getStart(),
                    linkSpan.getEnd(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannable
    }

    /**
     * Adds emoticon spans only; <a> markup stays as plain text, and every span is an ImageSpan
     * with the given alignment.
     */
    @JvmStatic
    fun buildEmojiOnly(
        context: Context?,
        original: String,
        scale: Float,
        verticalAlignment: Int
    ): SpannableString {
        val builder = StringBuilder(original)
        val spannable = SpannableString(builder.toString())
        val matcher = EmoticonInitializer.emoticonPattern().matcher(builder.toString())
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            val emoticon = builder.substring(start, end)
            loadEmoticonDrawable(context, emoticon, scale)?.let { drawable ->
                spannable.setSpan(
                    ImageSpan(drawable, verticalAlignment),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannable
    }

    /**
     * Scans only the count chars from start, so spans elsewhere in the editable stay untouched; an
     * empty range or one running past the end returns at once.
     */
    @JvmStatic
    fun applyEmojiSpans(context: Context?, editable: Editable, start: Int, count: Int) {
        if (count <= 0 || editable.length < start + count) return
        val replaced = editable.subSequence(start, start + count)
        val matcher = EmoticonInitializer.emoticonPattern().matcher(replaced)
        while (matcher.find()) {
            // Matcher offsets are relative to the subsequence, so adding start maps them back; a
            // match at 2 with start 10 begins at 12 in the editable.
            val spanStart = matcher.start() + start
            val spanEnd = matcher.end() + start
            val emoticon = editable.subSequence(spanStart, spanEnd).toString()
            loadEmoticonDrawable(context, emoticon, 0.45f)?.let { drawable ->
                editable.setSpan(
                    ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                    spanStart,
                    spanEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    fun buildMessageSpannable(
        context: Context?,
        content: String,
        message: IMMessage,
        verticalAlignment: Int
    ): SpannableString = buildEmojiOnly(context, content, 0.6f, verticalAlignment).apply {
        setSpan(
            ForegroundColorSpan(Color.parseColor("#272B37")),
            0,
            content.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val pushOption = message.memberPushOption
        if (pushOption?.forcePushList != null) {
            val self = AccountRepository.AliasResolver.resolve(
                message.sessionId,
                LoginManager.getInstance().getAccount()
            )
            // For each forced-push member, the one whose alias equals the current user's gets its
            // "@我" boxed, and any other gets its "@alias" colored.
            for (account in message.memberPushOption!!.forcePushList) {
                val alias = AccountRepository.AliasResolver.resolve(message.sessionId, account)
                if (self == alias) {
                    val matcher = Pattern.compile("@我").matcher(content)
                    // In a reply message a "@我" at the very start is left unstyled
                    var skipLeading = message.attachment != null && message.attachment is CustomReplyAttachment
                    while (matcher.find()) {
                        val start = matcher.start()
                        if (skipLeading && start == 0) {
                            skipLeading = false
                            continue
                        }
                        // Boxes exactly the two chars of "@我".
                        setSpan(
                            RoundBackgroundSpan(Color.parseColor("#FF3CA0E6"), Color.WHITE, 4),
                            start,
                            start + 2,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    continue
                }
                Pattern.compile("@" + Pattern.quote(alias)).matcher(content).let { mentionMatcher ->
                    val mentionColor = Color.parseColor("#3CA0E6")
                    while (mentionMatcher.find()) {
                        val start = Math.max(mentionMatcher.start(), 0)
                        // The span covers the alias plus its "@", so "@Bob" matched at 5 covers
                        // 5..9.
                        setSpan(
                            ForegroundColorSpan(mentionColor),
                            start,
                            alias.length + start + 1,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
        } else {
            // Without a member list, a forced push is styled as a mention of everyone.
            val forceAll = message.memberPushOption
            if (forceAll != null && forceAll.isForcePush) {
                val mentionMatcher = Pattern.compile("@所有人").matcher(content)
                val mentionColor = Color.parseColor("#3CA0E6")
                while (mentionMatcher.find()) {
                    // The span covers the four chars of "@所有人". "hi @所有人" matches
                    // at 3, which gives 3..7.
                    val start = mentionMatcher.start()
                    setSpan(
                        ForegroundColorSpan(mentionColor),
                        start,
                        start + 4,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }

    fun displayMessage(
        context: Context?,
        textView: View,
        message: IMMessage,
        verticalAlignment: Int
    ) {
        // Own mentions are rewritten before spans are built; empty content falls back to the
        // message's text brief.
        val content = replaceMentions(message)
        if (TextUtils.isEmpty(content)) {
            setViewText(
                textView,
                SpannableString(MessageSummary.getMessageTextBrief(message))
            )
        } else {
            setViewText(textView, buildMessageSpannable(context, content, message, verticalAlignment))
        }
    }

    /**
     * Holds the visible text of an <a> tag and its href; buildRichText sets start and end after
     * collapsing the tag and before attaching the span.
     */
    class LinkSpan(private val tag: String?, private var url: String?) : ClickableSpan() {

        private var start: Int = 0
        private var end: Int = 0

        fun getStart(): Int = start

        fun getEnd(): Int = end

        fun getTag(): String? = tag

        fun setRange(start: Int, end: Int) {
            this.start = start
            this.end = end
        }

        override fun onClick(widget: View) {
            try {
                if (TextUtils.isEmpty(url)) return
                val scheme = Uri.parse(url ?: "").scheme
                if (TextUtils.isEmpty(scheme)) {
                    url = "http://$url"
                }
                app.chat.sdk.ChatSdk.getInstance().sendUrl(url ?: "")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = true
        }
    }

    /**
     * Non-greedy, so two links in one string match separately; a tag that spans a line break does
     * not match, since "." excludes line terminators.
     */
    val linkPattern: Pattern = Pattern.compile("<a.*?>.*?</a>")

    /**
     * Bounds are the intrinsic size times scale, truncated, so a 64×64 drawable at 0.6 gets 38×38;
     * returns null when EmoticonInitializer supplies no drawable.
     */
    fun loadEmoticonDrawable(context: Context?, emoticon: String, scale: Float): Drawable? {
        return EmoticonInitializer.loadDrawable(context, emoticon)?.also { drawable ->
            drawable.setBounds(
                0,
                0,
                (drawable.intrinsicWidth * scale).toInt(),
                (drawable.intrinsicHeight * scale).toInt()
            )
        }
    }

    /**
     * Reads attachStr as JSON whose "data" field is itself a JSON string holding "msg"; returns ""
     * when attachStr is empty or parsing throws.
     */
    fun extractContent(message: IMMessage): String {
        if (TextUtils.isEmpty(message.attachStr)) return ""
        var content = ""
        try {
            JSONObject(message.attachStr).getString("data")
                .let { payload -> JSONObject(payload).getString("msg") }
                ?.let { content = it }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (throwable: Throwable) {
            return ""
        }
        return content
    }

    /**
     * Once "href" appears, the url is the text between the first two double quotes; the tag text
     * lies between the first ">" and the next "<". Either stays null when not found.
     */
    fun parseLink(linkHtml: String): LinkSpan {
        var url: String? = null
        if (linkHtml.lowercase().contains("href")) {
            val start = linkHtml.indexOf("\"", 0)
            val end = linkHtml.indexOf("\"", start + 1)
            if (end > start) {
                url = linkHtml.substring(start + 1, end)
            }
        }
        var content: String? = null
        val start = linkHtml.indexOf(">", 0)
        val end = linkHtml.indexOf("<", start)
        if (end > start) {
            content = linkHtml.substring(start + 1, end)
        }
        return LinkSpan(content, url)
    }

    // Replaces mentions of the current user with "@我 "
    fun replaceMentions(message: IMMessage, customContent: String = ""): String {
        // Uses customContent unless it is empty, otherwise the message content or the attachment
        // text; only the first forced-push member whose alias equals the current user's is used.
        var content = customContent
        if (TextUtils.isEmpty(content)) {
            content = message.content ?: extractContent(message)
        }
        val contentBuilder = StringBuilder(content)
        val replacedContent = StringBuilder()
        val pushOption = message.memberPushOption
        if (pushOption?.forcePushList != null) {
            val self = AccountRepository.AliasResolver.resolve(
                message.sessionId,
                LoginManager.getInstance().getAccount()
            )
            var matchedAlias: String? = null
            for (account in message.memberPushOption!!.forcePushList) {
                val alias = AccountRepository.AliasResolver.resolve(message.sessionId, account)
                if (self == alias) {
                    matchedAlias = alias
                    break
                }
            }
            matchedAlias?.let { alias ->
                val matcher = Pattern.compile("@" + Pattern.quote(alias)).matcher(content)
                var consumed = 0
                while (matcher.find()) {
                    val start = matcher.start()
                    replacedContent.append(contentBuilder.substring(consumed, start))
                    replacedContent.append("@我 ")
                    // consumed skips the "@" and the alias, so "hi @Bob!" with alias Bob gives "hi
                    // @我 !".
                    consumed = start + alias.length + 1
                }
                replacedContent.append(contentBuilder.substring(consumed, contentBuilder.length))
            }
        }
        // With no matching member nothing was appended, so the content is returned unchanged.
        if (TextUtils.isEmpty(replacedContent)) {
            replacedContent.append(content)
        }
        return replacedContent.toString()
    }

    /**
     * Views that are not TextViews are left as they are.
     */
    fun setViewText(view: View?, string: SpannableString) {
        when (view) {
            is TextView -> view.text = string
            is EditText -> view.setText(string)
        }
    }
}
