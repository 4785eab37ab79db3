package chat.runtime

/** Matches a pinyin search text against the pinyin of a name (both lower-case, tone-less). */
object PinyinMatcher {
    /** With [prefixOnly] the name must start with the text, otherwise the text may be anywhere in it. */
    fun match(prefixOnly: Boolean, pinyin: String?, query: String): Boolean {
        if (pinyin == null || query.isEmpty()) return false
        return if (prefixOnly) pinyin.startsWith(query) else pinyin.contains(query)
    }
}
