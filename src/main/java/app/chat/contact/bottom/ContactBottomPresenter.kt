/*
 * Runs the input bar under a chat screen: it holds the text being typed, an optional reply target,
 * an optional question mode with attached image thumbnails, an anonymous-style check flag and an
 * emoji panel, and turns them into outgoing messages. bind3 must run first because it sets the
 * lateinit contactData and wires every listener. Typing flows through one TextWatcher that sizes
 * the buttons, applies emoji spans, enforces a byte limit and forwards events to the
 * AtMentionWatcher. Sending builds a MessageConverter.ConvertParams in a fixed order of apply
 * steps, hands the result to the MessageMenuListener proxy and then resets the whole bar.
 */
package app.chat.contact.bottom

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.ViewChatEditImageBinding
import com.veltevio.chat_v2.databinding.ViewContactBottomBinding
import com.veltevio.chat_v2.module.choose_pic.view.PickImageView
import com.lxj.xpopup.core.BasePopupView
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.xxlib.utils.NetworkUtil
import com.im.proto.MessageType
import app.stat.PageCodes
import chat.engine.EmojiInputListener
import app.chat.contact.panel.EmoticonTabListener
import app.base.util.DensityUtils
import app.util.ToastUtils
import app.util.log.Logger
import app.chat.bubble.RichTextHelper
import app.chat.bubble.ThumbnailCache
import app.chat.callback.MessageMenuListener
import app.contact.info.ContactInfo
import app.mention.search.AtMentionWatcher
import app.chat.gallery.model.ImageItem
import app.chat.gallery.model.ImageSelection
import app.chat.message.share.CustomReplyAttachment
import app.chat.router.ChatRouter
import app.chat.sdk.ChatSdk
import app.message.convert.MessageConverter
import app.time.StringUtils
import chat.attachment.MessageSummary
import account.repository.AccountRepository

/**
 * Serves as the emoji-input and emoticon-tab callback target and as the single click listener for
 * all buttons of the bound layout.
 */
class ContactBottomPresenter(
    view: View
) : EmojiInputListener, EmoticonTabListener, View.OnClickListener {
    private val binding = ViewContactBottomBinding.bind(view)
    /**
     * Set only by bind3; any click, send or init step before that throws because it is read
     * everywhere.
     */
    private lateinit var contactData: ContactInfo
    /**
     * Receives built messages and menu-dismiss requests; null after unBind, so those calls are
     * silently skipped.
     */
    private var proxy: MessageMenuListener? = null
    /**
     * Created in initEditText, so it stays null until bind3 runs; every use goes through a safe
     * call.
     */
    private var chatInputHelper: AtMentionWatcher? = null
    /**
     * Non-null means reply mode; this is the only state isReplying checks.
     */
    private var replyMessage: IMMessage? = null
    /**
     * Starts true, so the first showKeyboard does not move the cursor; hideKeyboard clears it so
     * the next show puts the cursor at the end of the text.
     */
    private var keyboardVisible = true

    /**
     * Entry point: stores the contact and proxy, then runs init, which adds listeners, so calling
     * it twice on one presenter adds a second text watcher and layout listener.
     */
    fun bind3(
        contactData: ContactInfo,
        proxy: MessageMenuListener
    ) {
        this.contactData = contactData
        this.proxy = proxy

        init()
    }

    fun unBind() {
        this.proxy = null
    }

    /**
     * Order matters: initEditText creates chatInputHelper before resetPanel calls reset on it, and
     * resetPanel's setText("") passes through the freshly added watcher.
     */
    private fun init() {
        bindListener()
        initEditText()
        initKeyboardListener()
        resetPanel()
    }


    private fun bindListener() {
        binding.emojiButton.setOnClickListener(this)
        binding.sendButton.setOnClickListener(this)
        binding.imageButton.setOnClickListener(this)
        binding.replyCloseButton.setOnClickListener(this)
        binding.questionButton.setOnClickListener(this)
        binding.questionTip.setOnClickListener(this)
        binding.communityCheck.setOnClickListener(this)
        binding.communityCheckText.setOnClickListener(this)
        binding.questionSendButton.setOnClickListener(this)
        // Returning false leaves the touch to the EditText itself, so focus and cursor placement
        // still happen after the panel is swapped for the keyboard.
        binding.chatMessageEdit.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                setKeyboardState(true)
            }
            return@setOnTouchListener false
        }
    }

    private fun initKeyboardListener() {
        // Runs on every layout pass of the input area and only logs the bottom of the visible
        // window frame.
        binding.inputLayout.viewTreeObserver.addOnGlobalLayoutListener {
            val windowVisibleDisplayFrame = Rect()
            binding.inputLayout.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame)
            Logger.e(
                "flamingo_chat_v2",
                "rect bottom: ${windowVisibleDisplayFrame.bottom}"
            )
        }
    }


    private fun initEditText() {
        binding.chatMessageEdit.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        // Any focus change, gained or lost, clears the hint and refreshes which send or image
        // button is visible.
        binding.chatMessageEdit.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            binding.chatMessageEdit.hint = ""
            updateButtons()
        }
        binding.chatMessageEdit.addTextChangedListener(object : TextWatcher {
            // Cache the changed range from onTextChanged so afterTextChanged can style only the
            // characters just inserted.
            var start = 0
            var count = 0

            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                chatInputHelper?.beforeTextChanged(charSequence, start, count, after)
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                this.start = start
                this.count = count
                chatInputHelper?.onTextChanged(charSequence, start, before, count)
            }

            override fun afterTextChanged(editable: Editable) {
                updateButtons()
                RichTextHelper.applyEmojiSpans(
                    ChatSdk.instance.activity,
                    editable,
                    start,
                    count
                )
                // Trimming starts at the cursor rather than the end of the text, so characters
                // just typed or pasted are the ones removed.
                var editEnd = binding.chatMessageEdit.selectionEnd
                // Removed while deleting so the deletes do not re-enter this watcher; it is
                // re-added right after the cursor is restored. The loop also stops when the cursor
                // reaches 0, even if the text is still over 5000 bytes.
                binding.chatMessageEdit.removeTextChangedListener(this)
                // cut characters before the cursor until the text is within the limit
                while (StringUtils.byteLength(editable.toString()) > 5000 && editEnd > 0) {
                    editable.delete(editEnd - 1, editEnd)
                    editEnd--
                }
                binding.chatMessageEdit.setSelection(editEnd)
                binding.chatMessageEdit.addTextChangedListener(this)
                // The mention helper sees the text only after the byte trim, so it never tracks
                // characters that were cut.
                chatInputHelper?.afterTextChanged(editable)
            }
        })
        // Prefers the SDK's current activity and falls back to the contact's own context.
        val context = (ChatSdk.instance.activity ?: contactData.context)
        chatInputHelper = AtMentionWatcher(
            context,
            contactData.title
        ).apply {
            gameId = contactData.beginTime
            gameName = contactData.content
        }
        // Registers this presenter as the helper's editor, the same object that implements the
        // insert, delete and highlight callbacks below.
        chatInputHelper?.setEditor(this)
    }


    /**
     * Picks one of three layouts: question mode shows the image button and lights the question
     * send button once trimmed text exists; empty trimmed text with no reply shows the image
     * button; anything else shows the send button. Example: "   " with a reply pending still shows
     * send, because the reply alone counts.
     */
    private fun updateButtons() {
        val content = binding.chatMessageEdit.text.toString()
        if (binding.questionButton.isSelected) {
            binding.imageButton.visibility = View.VISIBLE
            binding.sendButton.visibility = View.GONE
            binding.questionSendButton.setSelected(!TextUtils.isEmpty(StringUtils.trimText(content)))
        } else if (TextUtils.isEmpty(StringUtils.trimText(content))
            && !isReplying()
        ) {
            binding.imageButton.visibility = View.VISIBLE
            binding.sendButton.visibility = View.GONE
        } else {
            binding.sendButton.visibility = View.VISIBLE
            binding.imageButton.visibility = View.GONE
        }
    }






    /**
     * Both send buttons share one path; only sends and image picks report the page code with the
     * extra msgType parameter.
     */
    override fun onClick(v: View?) {
        when (v) {
            binding.emojiButton -> {
                // emoji
                toggleEmojiPanel()
                trackClick(PageCodes.pageCodeEmoji())
            }
            binding.sendButton, binding.questionSendButton -> {
                sendMessage()
                trackClick(PageCodes.pageCodeSend(), true)
            }
            binding.imageButton -> {
                showImagePicker()
                trackClick(PageCodes.pageCodeImage())
            }
            binding.replyCloseButton -> {
                clearReply()
            }
            binding.questionButton -> {
                toggleQuestionMode()
            }
            binding.communityCheck, binding.communityCheckText -> {
                toggleImageButtonState()
                trackClick(2865)
            }
            else -> {}
        }
    }


    /**
     * The msgType label is chosen with reply first, then question mode, then plain, matching the
     * precedence used in applyMessageType.
     */
    private fun trackClick(pageCode: Int, addParmas: Boolean = false){
        val builder = ChatRouter.instance.createBuilder()
        builder.addParam("gameId", contactData.beginTime.toString())
        builder.addParam("groupName", contactData.content)
        if (addParmas){
            val type = if (isReplying()) "回复" else if(binding.questionButton.isSelected()) "提问" else "普通"
            builder.addParam("msgType", type)
        }
        builder.send(pageCode)

    }


    /**
     * Turning question mode off also clears the community check, so the anonymous flag never
     * outlives question mode.
     */
    private fun toggleQuestionMode() {
        // active button
        binding.questionButton.isSelected = !binding.questionButton.isSelected()

        if (!binding.questionButton.isSelected) {
            binding.communityCheck.isSelected = false
        }

        updateButtons()

        // bottom padding depends on whether the question tip is shown
        val onPadding = DensityUtils.dpToPx(binding.root.context, 7f)
        val offPadding = DensityUtils.dpToPx(binding.root.context, 10f)
        val leftPadding = DensityUtils.dpToPx(binding.root.context, 15f)
        if (binding.questionButton.isSelected()) {
            binding.questionTip.visibility = View.VISIBLE
            binding.inputLayout.setPadding(leftPadding, 0, leftPadding, onPadding)
        } else {
            binding.questionTip.visibility = View.GONE
            binding.inputLayout.setPadding(leftPadding, 0, leftPadding, offPadding)
        }
    }


    /**
     * Question mode sets position to 1 and disables the selection's enabled flag; otherwise
     * position is 9 and it is enabled. Results in question mode become thumbnails attached to the
     * next text message, while in plain mode each picked image is sent at once.
     */
    private fun showImagePicker() {
        val selection = ImageSelection()
        selection.position = if (binding.questionButton.isSelected()) 1 else 9
        selection.isEnabled = !binding.questionButton.isSelected()
        selection.listener = object : ImageSelection.ImagePickListener {
            override fun onItemsLoaded(select: ArrayList<ImageItem>) {
                if (binding.questionButton.isSelected()) {
                    renderImages(select)
                } else {
                    appendImages(select)
                }
            }
        }
        val builder = com.lxj.xpopup.XPopup.Builder(contactData.context)
        builder.popupAnimation(com.lxj.xpopup.enums.PopupAnimation.TranslateAlphaFromBottom)
        builder.d(true)
        builder.h(true)
        val popupView: BasePopupView = PickImageView(contactData.context, selection)
        builder.a(popupView)
        popupView.N()
    }

    /**
     * Builds and hands over one image message per picked item, stamped with the contact's endTime;
     * with no proxy the images are dropped.
     */
    private fun appendImages(select: ArrayList<ImageItem>) {
        for (senderInfo in select) {
            val convertParam = MessageConverter.instance.newConvertParams().apply {
                setSessionId(contactData.title)
                setMsgType(MessageType.MsgType_Image)
                setTime(contactData.endTime)
                setSenderInfo(senderInfo)
            }
            val bottomMessage = convertParam.build2()
            proxy?.onSelectAttachment(bottomMessage)
        }
    }


    /**
     * Replaces any earlier thumbnails; each view's tag keeps the image path, which applyImageTag
     * later reads back to attach the image.
     */
    private fun renderImages(select: ArrayList<ImageItem>) {
        binding.imageContainer.removeAllViews()
        val viewSize = DensityUtils.dpToPx(binding.imageContainer.context, 40f)
        for (senderInfo in select) {
            val imgParam = LinearLayout.LayoutParams(viewSize, viewSize)
            val subImageView = ViewChatEditImageBinding.inflate(LayoutInflater.from(binding.imageContainer.context))

            subImageView.image.scaleType = ImageView.ScaleType.CENTER_CROP
            subImageView.root.tag = senderInfo.path
            (subImageView.deleteButton).setOnClickListener { v ->
                binding.imageContainer.removeView(subImageView.root)
                if (binding.imageContainer.childCount <= 0) {
                    binding.imageContainer.visibility = View.GONE
                }
            }
            binding.imageContainer.addView(subImageView.root, imgParam)
            com.bumptech.glide.Glide.with(binding.root.context)
                .load(senderInfo.path)
                .into(subImageView.image)
        }
        // An empty pick hides the container after clearing it, so a cancelled pick in question
        // mode drops earlier thumbnails.
        if (select.size > 0) {
            binding.imageContainer.visibility = View.VISIBLE
        } else {
            binding.imageContainer.visibility = View.GONE
        }
    }

    /**
     * Showing the keyboard first closes the emoji panel so the two never stay open together.
     */
    private fun setKeyboardState(show: Boolean) {
        if (show) {
            if (binding.emojiPanel.visibility == View.VISIBLE) {
                hidePanel()
            }
            showKeyboard(binding.chatMessageEdit)
        } else {
            hideKeyboard()
        }
    }

    private fun hideKeyboard() {
        keyboardVisible = false
        val inputService =
            binding.root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputService.hideSoftInputFromWindow(binding.chatMessageEdit.windowToken, 0)
        binding.chatMessageEdit.clearFocus()
    }

    private fun showKeyboard(view: EditText) {
        view.requestFocus()
        if (!keyboardVisible) {
            view.setSelection(view.text.length)
            keyboardVisible = true
        }
        val inputService =
            binding.root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputService.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        // Any open message menu is closed whenever the keyboard is requested.
        proxy?.dismissMenu()
    }


    private fun hidePanel() {
        binding.emojiPanel.visibility = View.GONE
    }


    fun isReplying(): Boolean {
        return replyMessage != null
    }


    /**
     * Network is checked before content, so an offline tap toasts even for empty text. The apply
     * steps run in order: type, image, mentions, reply, anonymous; applyReply relies on the sender
     * info set by applyImageTag, and the panel is cleared only after the message is handed over.
     */
    private fun sendMessage() {
        if (!NetworkUtil.isNetworkAvailable(ChatSdk.instance.context)) {
            ToastUtils.show(R.string.chat_no_net)
            return
        } else if (!canSend()) {
            return
        }
        val content = binding.chatMessageEdit.text.toString()
        val convertParam = MessageConverter.instance.newConvertParams().apply {
            setSessionId(contactData.title)
            setContent(content)
        }
        applyMessageType(convertParam)
        applyImageTag(convertParam)
        applyMentions(convertParam)
        applyReply(convertParam)
        applyAnonymous(convertParam)
        proxy?.onSelectAttachment(convertParam.build2())
        resetPanel()
    }


    /**
     * Only the first thumbnail with a non-empty tag is attached; later ones are ignored, which
     * fits the single-image pick limit in question mode.
     */
    private fun applyImageTag(convertParams: MessageConverter.ConvertParams) {
        if (binding.imageContainer.childCount > 0) {
            for (i in 0 until binding.imageContainer.getChildCount()) {
                val child = binding.imageContainer.getChildAt(i)
                if (child.getTag() == null || TextUtils.isEmpty(child.getTag().toString())) {
                    continue
                }
                val senderInfo = ImageItem()
                senderInfo.path = child.getTag().toString()
                convertParams.setSenderInfo(senderInfo)
                break
            }
        }
    }

    /**
     * Push mode is 1 when the helper reports mentions and 0 otherwise, including when the helper
     * is null.
     */
    private fun applyMentions(convertParams: MessageConverter.ConvertParams) {
        val mentions = chatInputHelper?.getMentions()
        if (mentions != null && chatInputHelper?.hasMentions() == false) {
            val mentionList = ArrayList<String>()
            mentionList.addAll(mentions)
            convertParams.addForcePushList(mentionList)
        }
        convertParams.setPushMode(if (chatInputHelper?.hasMentions() == true) 1 else 0)
    }

    /**
     * Later assignments win, so the precedence is reply, then question, then image-with-text, then
     * text. Example: question mode with one thumbnail sends MsgType_Ask, and a reply always sends
     * MsgType_Reply.
     */
    private fun applyMessageType(convertParams: MessageConverter.ConvertParams) {
        if (binding.imageContainer.childCount > 0) {
            convertParams.setMsgType(MessageType.MsgType_Image_With_Text)
        } else {
            convertParams.setMsgType(MessageType.MsgType_Text)
        }
        if (binding.questionButton.isSelected) {
            convertParams.setMsgType(MessageType.MsgType_Ask)
        }
        if (isReplying()) {
            convertParams.setMsgType(MessageType.MsgType_Reply)
        }
    }

    /**
     * Whitespace-only text never sends. With the community check on, the untrimmed text must be at
     * least 10 characters; otherwise it toasts, clears the check and refuses, so a second tap
     * sends without the check.
     */
    private fun canSend(): Boolean {
        val content = binding.chatMessageEdit.text.toString()
        if (TextUtils.isEmpty(StringUtils.trimText(content))) {
            return false
        }
        if (binding.communityCheck.isSelected() && content.length < 10) {
            ToastUtils.showLong(binding.root.context.resources.getString(R.string.chat_session_community_limit))
            binding.communityCheck.setSelected(false)
            return false
        }
        return true
    }

    /**
     * Copies the target's uuid, server id and sender account into both the reply attachment and
     * the params. The message text is copied again as the attachment's content.
     */
    private fun applyReply(convertParams: MessageConverter.ConvertParams) {
        if (isReplying()) {
            val replyAttachment = CustomReplyAttachment()
            replyAttachment.uuid = replyMessage!!.uuid
            replyAttachment.serverId = replyMessage!!.serverId.toString()
            replyAttachment.account = replyMessage!!.fromAccount
            replyAttachment.setMessage(replyMessage)
            replyAttachment.content = binding.chatMessageEdit.text.toString()

            val info = convertParams.getSenderInfo()
            if (info != null) {
                // A missing cached thumbnail becomes an empty string rather than null before it is
                // stored on the attachment.
                val path = ThumbnailCache.instance.getThumbnail(info.path)
                info.uri = if (path == null) "" else path
                replyAttachment.setImage(
                    info.path,
                    info.uri,
                    info.displayName
                )
            }
            convertParams.setAttachment(replyAttachment)
            convertParams.setReplyMsgId(replyMessage!!.uuid)
            convertParams.setReplyServerMsgId(replyMessage!!.serverId.toString())
            convertParams.setAccount(replyMessage!!.fromAccount)
        }
    }

    private fun applyAnonymous(convertParams: MessageConverter.ConvertParams) {
        // The community check state becomes the message's enabled flag.
        convertParams.setEnabled(binding.communityCheck.isSelected)
    }

    /**
     * Clearing the text also runs the watcher and mention helper; question mode is switched off
     * through toggleQuestionMode so its padding, tip and community check reset with it, and the
     * reply is dropped last.
     */
    private fun resetPanel() {
        chatInputHelper?.reset()
        binding.chatMessageEdit.setText("")
        binding.imageContainer.removeAllViews()
        binding.imageContainer.visibility = View.GONE
        updateButtons()
        if (binding.questionButton.isSelected) {
            toggleQuestionMode()
        }
        clearReply()
    }

    /**
     * Focus is requested after hiding the keyboard so the edit field keeps its cursor and
     * insertEmoji still edits the right place; the panel listener is rebound on every show.
     */
    fun onShowEmoji() {
        setKeyboardState(false)
        binding.chatMessageEdit.requestFocus()
        // init Keyboard and PageAdapter
        binding.emojiPanel.visibility = View.VISIBLE
        binding.emojiPanel.bindListener(this)
        proxy?.dismissMenu()
    }

    private fun toggleEmojiPanel() {
        if (binding.emojiPanel.visibility == View.GONE) {
            onShowEmoji()
        } else {
            hidePanel()
        }
    }


    fun dismissKeyboardAndPanel() {
        hideKeyboard()
        hidePanel()
    }

    /**
     * Restores the question button that setReplyMsg hides, since replies and question mode are
     * kept exclusive.
     */
    fun clearReply() {
        replyMessage = null
        binding.replyLayout.visibility = View.GONE
        binding.replyText.setText("")
        binding.questionButton.visibility = (View.VISIBLE)
        updateButtons()
    }

    /**
     * Refused in question mode with a toast. The reply is kept only when the message has a brief
     * text; otherwise the state is cleared again, so media without a summary cannot be replied to.
     */
    fun setReplyMsg(message: IMMessage) {
        if (binding.questionButton.isSelected) {
            ToastUtils.show(R.string.chat_session_reply_limit)
            return
        }
        replyMessage = message
        val sender = AccountRepository.resolveAlias(
            message.sessionId, message.fromAccount
        )
        val text = MessageSummary.getMessageTextBrief(message)
        val tip = String.format("%s: %s", sender, text)
        if (!TextUtils.isEmpty(text)) {
            binding.replyLayout.visibility = View.VISIBLE
            binding.replyText.text = (tip)
            binding.questionButton.visibility = View.GONE
            binding.questionTip.visibility = View.GONE
            updateButtons()
        } else {
            binding.replyLayout.visibility = View.GONE
            clearReply()
        }
    }

    /**
     * The "/DEL" token is sent as a key-down delete, so it removes one character or the selection
     * just as the hardware key would; any other emoji replaces the selection, with a negative
     * start clamped to 0.
     */
    override fun insertEmoji(emoji: String) {
        val editText = binding.chatMessageEdit
        val editable = editText.text
        if ("/DEL" == emoji) {
            val delEvent =
                KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
            binding.chatMessageEdit.dispatchKeyEvent(delEvent)
        } else {
            val start = editText.selectionStart
            val end = editText.selectionEnd
            editable.replace(if (start >= 0) start else 0, end, emoji)
        }
    }

    /**
     * Waits 100 ms before showing the keyboard, giving the view time to settle after the request.
     */
    override fun requestFocusDelayed() {
        binding.chatMessageEdit.postDelayed(Runnable { showKeyboard(binding.chatMessageEdit) },
            100L)
    }

    /**
     * Re-inserts the range as a spanned copy of the same text, so only its color changes and the
     * length stays the same.
     */
    override fun highlightText(startIndex: Int, endIndex: Int) {
        val text =
            binding.chatMessageEdit.getText()
                .toString().substring(startIndex, endIndex)
        val span: SpannableString = SpannableString(text)
        span.setSpan(
            ForegroundColorSpan(Color.parseColor("#272B37")),
            0, text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.chatMessageEdit.editableText.replace(startIndex, startIndex + text.length, span)
    }

    fun mentionUser(account: String) {
        chatInputHelper?.insertMention(account)

    }

    /**
     * Mention changes need no handling in this presenter.
     */
    override fun onMentionChanged(del: String?, add: String?) {
    }

    /**
     * Inserts at the selection start, leaving any selected text in place after the inserted
     * content.
     */
    fun insertText(content: String) {
        val start = binding.chatMessageEdit.selectionStart
        binding.chatMessageEdit.text.insert(start, content)
        updateButtons()
    }

    /**
     * Makes sure the keyboard is up before removing the range from the editable text.
     */
    override fun deleteText(startIndex: Int, length: Int) {
        if (binding.chatMessageEdit.visibility != View.VISIBLE) {
            setKeyboardState(true)
        } else {
            showKeyboard(binding.chatMessageEdit)
        }
        val endIndex = startIndex + length - 1
        binding.chatMessageEdit.editableText.replace(startIndex, endIndex, "")
    }

    override fun insertMention(text: String?, startIndex: Int, length: Int) {
        val keyboardVisible = binding.chatMessageEdit.visibility == View.VISIBLE
        if (keyboardVisible && binding.emojiPanel.visibility != View.VISIBLE) {
            showKeyboard(binding.chatMessageEdit)
        } else {
            setKeyboardState(true)
        }
        var mention = text
        var start = startIndex
        val end = startIndex
        // replace the typed '@' with the prefixed mention
        if (mention == null || !mention.contains('@')) {
            binding.chatMessageEdit.editableText.replace(
                start - 1,
                end,
                ""
            )
            mention = "@$mention"
            start--
        }
        val span = SpannableString(mention)
        span.setSpan(
            ForegroundColorSpan(Color.parseColor("#3CA0E6")),
            0, mention.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.chatMessageEdit.editableText.insert(start, span)
    }

    /**
     * Flips the community check that canSend and applyAnonymous read; it does not touch the image
     * button itself.
     */
    fun toggleImageButtonState() {
        binding.communityCheck.isSelected = !binding.communityCheck.isSelected()
    }

}
