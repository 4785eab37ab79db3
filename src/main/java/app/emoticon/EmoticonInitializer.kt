package app.emoticon

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.shengxin.sxgame.R
import java.util.regex.Pattern

/**
 * The chat's emoticons: codes like "[微笑]" in message text, each drawn from its drawable and sent
 * to the community (question posts) as its Unicode emoji.
 */
object EmoticonInitializer {
    private class Emoticon(val drawable: Int, val unicode: String)

    private val emoticons = linkedMapOf(
        "[微笑]" to Emoticon(R.drawable.chat_emoticon_smile, "\uD83D\uDE42"),
        "[大笑]" to Emoticon(R.drawable.chat_emoticon_laugh, "\uD83D\uDE04"),
        "[流泪]" to Emoticon(R.drawable.chat_emoticon_cry, "\uD83D\uDE22"),
        "[生气]" to Emoticon(R.drawable.chat_emoticon_angry, "\uD83D\uDE20"),
        "[爱心]" to Emoticon(R.drawable.chat_emoticon_heart, "\u2764"),
        "[赞]" to Emoticon(R.drawable.chat_emoticon_like, "\uD83D\uDC4D")
    )

    private val pattern: Pattern = Pattern.compile("\\[[^\\[\\]]{1,8}]")
    private var appContext: Context? = null

    /** Keeps the app context, for the drawables asked for without one. */
    fun initialize(context: Context) {
        appContext = context.applicationContext
    }

    /** The emoticon codes, in the panel's order. */
    fun codes(): List<String> = emoticons.keys.toList()

    /** Matches anything shaped like an emoticon code; loadDrawable tells the known ones. */
    fun emoticonPattern(): Pattern = pattern

    /** The emoticon's drawable, null for an unknown code or before any context is known. */
    fun loadDrawable(context: Context?, code: String): Drawable? {
        val emoticon = emoticons[code] ?: return null
        val ctx = context ?: appContext ?: return null
        return ContextCompat.getDrawable(ctx, emoticon.drawable)
    }

    /** The text with each known emoticon code turned into its Unicode emoji. */
    fun convertEmoticons(text: String): String {
        val matcher = pattern.matcher(text)
        val out = StringBuffer()
        while (matcher.find()) {
            val unicode = emoticons[matcher.group()]?.unicode ?: matcher.group()
            matcher.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(unicode))
        }
        matcher.appendTail(out)
        return out.toString()
    }
}
