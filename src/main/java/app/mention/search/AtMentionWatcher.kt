/*
 * Watches a team chat input for "@" mentions and keeps a MemberIndex of the mention spans. The
 * three TextWatcher callbacks record the change's start, its length and whether it deleted text,
 * and afterTextChanged passes these to handleTextChange. Typing a lone "@" opens a contact picker
 * or signals the existing popup, and the chosen member's name is written back through the editor
 * listener and indexed. Deleting one character inside a mention removes the whole span. Edits the
 * watcher makes itself run with suppressChanges set, so they are not processed again.
 */
package app.mention.search

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import account.repository.AccountRepository
import app.chat.router.ChatRouter
import app.base.util.DensityUtils
import chat.engine.ChatEventListener
import chat.engine.EmojiInputListener
import com.veltevio.chat_v2.module.at.view.AtContactView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import team.member.model.MemberIndex

class AtMentionWatcher(private val context: Context, private val teamId: String) : TextWatcher {
    private val mentionIndex: MemberIndex
    private var editor: EmojiInputListener?  = null
    private var beforeCount = 0
    private var changeCount = 0
    private var selectionStart = 0
    private var deleting = false
    /**
     * Set around the watcher's own edits so the callbacks those edits fire return early;
     * handleTextChange still updates mentionStart before checking it.
     */
    private var suppressChanges = false
    private var popup: ChatEventListener? = null
    /**
     * Where a picked name goes: the change start for a deletion, otherwise the end of the inserted
     * text, so typing "@" at 5 gives 6.
     */
    private var mentionStart: Int = 0
    var gameId = 0L
    var gameName = ""

    init {
        mentionIndex = MemberIndex()
    }

    fun setEditor(editListener: EmojiInputListener?) {
        this.editor = editListener
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // A change that removes more characters than it adds counts as a deletion; replacing 3
        // characters with 1 is treated as deleting 3.
        deleting = count > after
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        selectionStart = start
        changeCount = count
        beforeCount = before
    }

    override fun afterTextChanged(editable: Editable) {
        // A deletion passes the removed length, and an insertion passes the inserted length.
        handleTextChange(editable, selectionStart, if (deleting) beforeCount else changeCount, deleting)
    }

    private fun handleTextChange(editable: Editable, start: Int, count: Int, isDelete: Boolean) {
        mentionStart = if (isDelete) start else start + count
        if (suppressChanges) return
        if (isDelete) {
            // start + count is the end of the removed range. A one-character delete inside a
            // mention is handled as a whole; otherwise the index is updated for the range, with
            // suppression set because the editor is passed in and may edit the text.
            if (deleteMentionAt(start + count, count)) return
            suppressChanges = true
            mentionIndex.removeAndCollect(start + count, count, editor)
            suppressChanges = false
        } else if (count > 0 && editable.length >= start + count) {
            val subSequence = editable.subSequence(start, start + count)
            // Only an insertion of exactly "@" can open the picker; pasting "a@" does not.
            if (subSequence.toString() == "@") {
                // With an all-member mention present, a typed "@" opens nothing but is still
                // indexed below.
                // Without a team id no picker opens, but the "@" is still indexed below.
                if (!mentionIndex.hasAllKey() && !TextUtils.isEmpty(teamId)) {
                    if (popup != null) {
                        popup!!.onReady()
                    } else {
                        showContactPicker()
                    }
                }
            }
            mentionIndex.updateEntries(start, subSequence.toString())
        }
    }

    private fun deleteMentionAt(cursorEnd: Int, count: Int): Boolean {
        if (count != 1) return false
        // Finds a mention covering the deletion end; offset is how far into it that end lies, so a
        // mention starting at 4 with an end of 7 gives 3.
        val item = mentionIndex.findItem(cursorEnd)
        if (item != null) {
            val offset = cursorEnd - item.start
            if (editor != null) {
                suppressChanges = true
                editor!!.onMentionRemoved(item.start, offset)
                suppressChanges = false
            }
            mentionIndex.removeAndCollect(cursorEnd, offset, editor)
            return true
        }
        return false
    }

    fun getMentions(): List<String> {
        return mentionIndex.getExpandedKeys()
    }

    /**
     * Writes the name through the editor, replacing text.length characters from start, then
     * indexes the same text and adds an entry for the account. When isAtAll is true, the written
     * text carries its own "@".
     */
    private fun insertMentionText(account: String, name: String, start: Int, isAtAll: Boolean, flag: Boolean) {
        if (editor != null) {
            val text = if (isAtAll) "@$name " else "$name "
            suppressChanges = true
            editor!!.replaceText(text, start, text.length)
            suppressChanges = false
        }
        val mentionText = name + " "
        mentionIndex.updateEntries(start, if (isAtAll) "@$mentionText" else mentionText)
        // 计算anchorIndex，如果是@符号则为start，否则为start-1
        val anchorIndex: Int = if (isAtAll) start else start - 1
        // 调用addEntry方法添加条目
        mentionIndex.addEntry(account, mentionText, anchorIndex, flag)
    }

    fun insertMention(account: String) {
        // Resolves the member's team alias and inserts it at mentionStart, with isAtAll true and
        // flag false.
        val alias = AccountRepository.AliasResolver.resolveAlias(teamId, account)
        insertMentionText(account, alias, mentionStart, true, false)
    }

    fun hasMentions(): Boolean {
        return mentionIndex.hasAllKey()
    }

    fun reset() {
        // Empties the index and clears the suppress flag and insert position, so the next edit
        // starts fresh.
        mentionIndex.clear()
        suppressChanges = false
        mentionStart = 0
    }

    /**
     * A picked member is inserted at whatever mentionStart is when the pick happens, so typing
     * after the "@" moves the insert point. After the popup is set up, a router request is sent
     * carrying gameId and gameName.
     */
    private fun showContactPicker() {
        val atContactView = AtContactView(teamId, context)
        atContactView.callback = object : AtContactView.Callback {
            override fun onAccountSelected(account: String, name: String, isAtAll: Boolean) {
                insertMentionText(account, name, mentionStart, false, isAtAll)
            }

            override fun onDismiss() {
                if (editor != null) {
                    editor!!.onDismiss()
                }
            }
        }
        val popupBuilder = XPopup.Builder(context)
        popupBuilder.popupAnimation(PopupAnimation.TranslateFromBottom)
        popupBuilder.d(true)
        popupBuilder.h(true)
        popupBuilder.j((DensityUtils.getScreenWidth() * 0.85).toInt())
        popupBuilder.a(atContactView)
        atContactView.N()
        val builder = ChatRouter.lazyInstance.createBuilder()
        builder.addParam("gameId", gameId.toString())
        builder.addParam("groupName", gameName)
        builder.send(2849)
    }
}
