package chat.engine

/**
 * The chat input field as the mention helpers (AtMentionWatcher, MemberIndex) edit it. The input
 * bar implements the edits under its own names; the helpers call them under theirs, which lead to
 * the same edits.
 */
interface EmojiInputListener {
    /** Removes what is left of a mention after its last character was deleted. */
    fun deleteText(startIndex: Int, length: Int)

    /** Writes a mention at startIndex ("@" added in place of the typed one when text has none). */
    fun insertMention(text: String?, startIndex: Int, length: Int)

    /** Brings the keyboard back (after the member picker closed). */
    fun requestFocusDelayed()

    /** Shows [startIndex, endIndex) as plain text again (a mention broken by an edit). */
    fun highlightText(startIndex: Int, endIndex: Int)

    fun onMentionChanged(del: String?, add: String?)

    fun onMentionRemoved(start: Int, length: Int) = deleteText(start, length)

    fun replaceText(text: String?, start: Int, length: Int) = insertMention(text, start, length)

    fun onDismiss() = requestFocusDelayed()

    fun onSpanRemoved(start: Int, end: Int) = highlightText(start, end)
}
