/*
 * Tracks spans in edited text, grouped by account, with a single shared group under KEY_ALL for
 * all-span entries. Recording adds a span to the group for its key and creates the group on first
 * use. After text is inserted or deleted, every group is told of the edit, and groups left without
 * spans are dropped. Deletions also gather the spans each group reports as broken and pass their
 * ranges to the listener.
 */
package team.member.model

import chat.engine.EmojiInputListener

class MemberIndex {
    val entries: MutableMap<String, MentionGroup> = HashMap()

    fun addEntry(
            account: String,
            display: String?,
            start: Int,
            isAllSpan: Boolean
    ) {
        // All-span calls share one group under KEY_ALL, so spans recorded there by earlier
        // calls are kept.
        if (isAllSpan) {
            entries.getOrPut(KEY_ALL) { MentionGroup(display) }.addSpan(start)
        } else {
            if (!entries.containsKey(account)) {
                entries[account] = MentionGroup(display)
            }
            entries[account]?.addSpan(start)
        }
    }

    /**
     * Searches groups in HashMap order, so if spans in two groups matched the same start, which
     * one is returned is unspecified.
     */
    fun findItem(start: Int): MentionGroup.MentionSpan? {
        for (k in entries.keys) {
            val item = entries[k]?.findSpan(start)
            if (item != null) {
                return item
            }
        }
        return null
    }

    fun getExpandedKeys(): List<String> {
        val keys = ArrayList<String>()
        for (k in entries.keys) {
            val entry = entries[k]!!
            if (entry.hasSpans()) {
                keys.add(k)
            }
        }
        return keys
    }

    fun hasAllKey(): Boolean = entries.containsKey(KEY_ALL)

    fun removeAndCollect(start: Int, length: Int, inputListener: EmojiInputListener?) {
        val iterator = entries.keys.iterator()
        val mentions = ArrayList<MentionGroup.MentionSpan>()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val entry = entries[key]
            entry?.onTextDeleted(start, length)
            val mentionItems = entry?.brokenSpans()
            mentionItems?.let { mentions.addAll(it) }
            if (entry != null && !entry.hasSpans()) {
                iterator.remove()
            }
        }
        // The listener is called only after every group has been updated and pruned. With a null
        // listener the spans are still removed, but no one is notified.
        for (mention in mentions) {
            inputListener?.onSpanRemoved(mention.start, mention.end)
        }
    }

    fun updateEntries(start: Int, text: String?) {
        val iterator = entries.keys.iterator()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val entry = entries[key]
            entry?.onTextInserted(start, text)
            if (entry != null && !entry.hasSpans()) {
                iterator.remove()
            }
        }
    }

    fun clear() {
        entries.clear()
    }

    companion object {
        const val KEY_ALL = "ALL_KEY"
    }
}
