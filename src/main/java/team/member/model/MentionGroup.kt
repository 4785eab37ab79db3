package team.member.model

/**
 * The places where one member's mention ("@" + [display]) stands in the input text. Spans follow
 * the edits around them; an edit inside a span breaks it: it is then reported once through
 * [brokenSpans] and dropped.
 */
class MentionGroup(private val display: String?) {
    /** [start, end) of one "@name " in the text. */
    class MentionSpan(var start: Int, var end: Int) {
        var broken = false
    }

    private val spans = ArrayList<MentionSpan>()

    private val length: Int get() = (display?.length ?: 0) + 1

    fun addSpan(start: Int) {
        spans.add(MentionSpan(start, start + length))
    }

    /** The intact span that ends at [end]. */
    fun findSpan(end: Int): MentionSpan? = spans.firstOrNull { !it.broken && it.end == end }

    fun hasSpans(): Boolean = spans.isNotEmpty()

    /** [length] characters before [start] were deleted. */
    fun onTextDeleted(start: Int, length: Int) {
        val after = start - length
        val iterator = spans.iterator()
        while (iterator.hasNext()) {
            val span = iterator.next()
            if (start > span.start) {
                if (after <= span.start && start >= span.end) {
                    iterator.remove()
                } else if (after <= span.start) {
                    span.broken = true
                    span.start = after
                    span.end -= length
                } else if (after < span.end) {
                    span.broken = true
                    span.end -= minOf(length, span.end - after)
                }
            } else {
                span.start -= length
                span.end -= length
            }
        }
    }

    /** [text] was inserted at [start]. */
    fun onTextInserted(start: Int, text: String?) {
        if (text == null) return
        for (span in spans) {
            if (start <= span.start) {
                span.start += text.length
                span.end += text.length
            } else if (start < span.end) {
                span.broken = true
                span.end += text.length
            }
        }
    }

    /** Takes out the spans broken by edits, to be shown as plain text again. */
    fun brokenSpans(): List<MentionSpan> {
        val broken = spans.filter { it.broken }
        spans.removeAll(broken)
        return broken
    }
}
