/*
 * Binds one chat message row: convert attaches the shared base layout, stores the message,
 * inflates the subclass content layout into the content container, then refresh sets up portrait,
 * labels, nickname, time, send status, click handlers, bubble background, content label and
 * long-click popup in a fixed order before bindContentView. Message direction drives mirrored
 * constraints, margins and padding through setDisplayDirect. setUserLabel refills three per-bind
 * builders (outgoing bubble, incoming bubble, font color), which setContent, hasUserBubble and
 * getUserBubbleFontColor read afterwards. Subclasses supply contentResId, bindSubView and
 * bindContentView, and can override hooks for middle items, head image, bubble use, labels and
 * clicks.
 */
package app.chat.message.holder

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.base.adapter.BaseMultiItemFetchLoadAdapter
import com.veltevio.chat_v2.base.holder.BaseViewHolder
import com.veltevio.chat_v2.databinding.HolderMessageItemBaseBinding
import com.veltevio.chat_v2.module.contact.adapter.MessageAdapter
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.uinfo.UserService

import app.client.chat.base.holder.BaseMultiItemHolder
import app.chat.bubble.BubbleCache
import app.chat.sdk.ChatSdk
import account.repository.AccountRepository
import app.chat.router.ChatRouter
import app.time.TimeFormatter
import app.util.Clock
import app.base.util.DensityUtils

import java.util.Calendar

abstract class BaseMessageItemHolder(adapter: BaseMultiItemFetchLoadAdapter<*, *>) :
    BaseMultiItemHolder<BaseMultiItemFetchLoadAdapter<*, *>, BaseViewHolder, IMMessage>(adapter) {

    /**
     * Rebound from the recycled convert view on every convert; reading it, or message, before the
     * first convert throws UninitializedPropertyAccessException.
     */
    lateinit var binding: HolderMessageItemBaseBinding
    /**
     * Holds whatever BubbleCache.loadBubble returned for the sender's bubble, later passed to
     * getBubble; cleared in setUserLabel on each bind so a recycled holder does not keep the
     * previous sender's bubble.
     */
    private val bubbleUrl = StringBuilder() //发送消息的气泡
    private val bubbleUrlLeft = StringBuilder() //接收消息的气泡
    /**
     * Filled from the sender's font_color extension; left empty, getUserBubbleFontColor falls back
     * to its default.
     */
    private var userBubbleFontColor = StringBuilder()
    lateinit var message: IMMessage
    /**
     * Cast on every access, so a holder whose adapter is not a MessageAdapter throws
     * ClassCastException here.
     */
    open val msgAdapter get() = adapter as MessageAdapter

    /**
     * Adds an icon badge with 5 dp padding on its right for received rows and on its left for sent
     * rows, mirroring the label row per direction.
     */
    private fun addLabelToContainer(labelResId: Int) {
        val imageView = ImageView(binding.labelContainer.context)
        val paddingMargin = DensityUtils.dp2px(binding.labelContainer.context, 5f)
        if (isReceivedMessage) {
            imageView.setPadding(0, 0, paddingMargin, 0)
        } else {
            imageView.setPadding(paddingMargin, 0, 0, 0)
        }
        binding.labelContainer.addView(imageView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        imageView.setImageResource(labelResId)
    }

    /**
     * Builds a white 9sp badge that reads s followed by "小时" with a clock icon, spaced 5 dp from
     * its neighbour on the side set by direction.
     */
    private fun addPlayTimeLabel(s: String) {
        val view = TextView(binding.labelContainer.context)
        view.setBackgroundResource(R.drawable.bg_user_play_time_label)
        view.setTextColor(Color.WHITE)
        view.textSize = 9f
        view.text = StringBuilder().append(s).append("小时")
        view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_time, 0, 0, 0)
        val topMargin = DensityUtils.dp2px(binding.labelContainer.context, 1f)
        val padding = DensityUtils.dp2px(binding.labelContainer.context, 2f)
        val rightPadding = DensityUtils.dp2px(binding.labelContainer.context, 4f)
        view.compoundDrawablePadding = padding
        view.setPadding(padding, DensityUtils.dp2px(binding.labelContainer.context, 0f), rightPadding, topMargin)
        val margin = DensityUtils.dp2px(binding.labelContainer.context, 5f)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (isReceivedMessage) {
            layoutParams.marginEnd = margin
        } else {
            layoutParams.marginStart = margin
        }
        binding.labelContainer.addView(view, layoutParams)
    }

    /**
     * Returns the extension map of the sender's info from the NIM UserService, or null when there
     * is no info for fromAccount or no extension map.
     */
    private fun getUserInfo(): Map<String, Any>? {
        return NIMClient.getService(UserService::class.java).getUserInfo(message.fromAccount)?.extensionMap
    }

    /**
     * validTime is read as epoch seconds and scaled to milliseconds, e.g. "100" becomes 100000 ms;
     * the label counts only while that moment is later than Clock's now, and a non-numeric string
     * throws NumberFormatException out of the bind.
     */
    private fun isValidLabel(validTime: String): Boolean {
        val c1 = Calendar.getInstance()
        val time = validTime.toLong() * 1000L
        c1.timeInMillis = time
        val c2 = Calendar.getInstance()
        c2.timeInMillis = Clock.currentTimeMillis()
        return c1.after(c2)
    }

    /**
     * Hides the popup root, hands the long-click mask to the adapter as its empty layout, and
     * shifts the popup down when the body's visible rect has a negative top, e.g. top -40 gives a
     * 40 px top margin; otherwise the margin is reset to 0 because recycled params may still hold
     * an old value.
     */
    private fun layoutMessageLongClickPopUp() {
        binding.llLongClickRoot.visibility = View.GONE
        msgAdapter.setEmptyLayout(binding.longClickMask)
        val localRect = Rect()
        binding.messageItemBody.getLocalVisibleRect(localRect)
        val layoutParams = binding.llLongClickRoot.layoutParams as ConstraintLayout.LayoutParams
        if (localRect.top < 0)
            layoutParams.topMargin = -localRect.top
        else {
            layoutParams.topMargin = 0
        }
    }

    /**
     * Order matters: setUserLabel reads portrait visibility left by setHeadImageView, setContent
     * reads the bubble builders that setUserLabel fills, and bindContentView runs last so
     * subclasses see the finished row.
     */
    private fun refresh() {
        setHeadImageView()
        setUserLabel()
        setNameTextView()
        setTimeTextView()
        setStatus()
        setOnClickListener()
        setLongClickListener()
        setContent()
        setMessageLabel()
        setLongClickPopup()
        bindContentView()
    }

    private fun setContent() {
        // Middle items are centred between the root's start and end with 12 dp side, 5 dp top and
        // 10 dp bottom padding on the container.
        if (isMiddleItem) {
            val horizontalPadding = DensityUtils.dp2px(binding.root.context, 12f)
            val horizontalTopPadding = DensityUtils.dp2px(binding.root.context, 5f)
            val horizontalBottomPadding = DensityUtils.dp2px(binding.root.context, 10f)
            binding.messageItemContainer.setPadding(horizontalPadding, horizontalTopPadding, horizontalPadding, horizontalBottomPadding)
            val layoutParams = binding.messageItemContent.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.startToStart = binding.root.id
            layoutParams.endToEnd = binding.root.id
        } else {
            val layoutParams = binding.messageItemContent.layoutParams as ConstraintLayout.LayoutParams
            // -1 clears the centring constraints, since a recycled row may have been a middle item
            // before.
            layoutParams.startToStart = -1
            layoutParams.endToEnd = -1
            // A cached bubble drawable gets 12 dp start and top padding and 10 dp end and bottom;
            // on a cache miss the default resource gets 10 dp on all sides.
            if (isUserBubble) { //用户气泡优先
                val padding = DensityUtils.dp2px(binding.messageItemContent.context, 10f)
                val rightPadding = DensityUtils.dp2px(binding.messageItemContent.context, 12f)
                if (isReceivedMessage) {
                    val drawable = BubbleCache.getInstance()
                        .getLeftBubble(bubbleUrlLeft.toString())
                    if (drawable != null) {
                        binding.messageItemContent.background = drawable
                        binding.messageItemContent.setPadding(rightPadding, rightPadding, padding, padding)
                    } else {
                        binding.messageItemContent.setBackgroundResource(leftBackground())
                        binding.messageItemContent.setPadding(padding, padding, padding, padding)
                    }
                } else {
                    val drawable = BubbleCache.getInstance().getBubble(bubbleUrl.toString())
                    if (drawable != null) {
                        binding.messageItemContent.background = drawable
                        binding.messageItemContent.setPadding(rightPadding, rightPadding, padding, padding)
                    } else {
                        binding.messageItemContent.setBackgroundResource(rightBackground())
                        binding.messageItemContent.setPadding(padding, padding, padding, padding)
                    }
                }
            } else {
                // Without user bubbles the default bubble resource is still applied, but with zero
                // padding.
                if (isReceivedMessage) binding.messageItemContent.setBackgroundResource(leftBackground()) else binding.messageItemContent.setBackgroundResource(
                    rightBackground()
                )
                binding.messageItemContent.setPadding(0, 0, 0, 0)
            }
            // Places the content beside the portrait, on the side that matches the message
            // direction.
            setDisplayDirect(binding.messageItemContent, binding.messageItemPortrait)
        }
    }

    open val isUserBubble: Boolean
        get() = true

    /**
     * Received rows start the target at attachView's end and sent rows end it at attachView's
     * start; the other constraint is set to -1 so a recycled view never keeps both.
     */
    private fun setDisplayDirect(targetView: View, attachView: View) {
        val layoutParams = targetView.layoutParams as ConstraintLayout.LayoutParams
        if (isReceivedMessage) {
            layoutParams.startToEnd = attachView.id
            layoutParams.endToStart = -1
        } else {
            layoutParams.startToEnd = -1
            layoutParams.endToStart = attachView.id
        }
    }

    private fun setHeadImageView() {
        // Only rows that show a portrait and are not middle items get an avatar, pinned to the
        // parent's start when received and to its end when sent.
        if (isShowHeadImage && !isMiddleItem) {
            binding.messageItemPortrait.loadAvatar(message)
            val layoutParams = binding.messageItemPortrait.layoutParams as ConstraintLayout.LayoutParams
            if (isReceivedMessage) {
                layoutParams.startToStart = binding.root.id
                layoutParams.endToEnd = -1
            } else {
                layoutParams.startToStart = -1
                layoutParams.endToEnd = binding.root.id
            }
            val map = message.remoteExtension
            // Cleared first so a recycled portrait never keeps the click of the previous message.
            binding.messageItemPortrait.setOnClickListener(null)
            // The Uin extra must parse as a non-zero Long, e.g. "12345" enables the click, while
            // "abc" leaves uin at 0 and no listener is set.
            if (map != null && map.containsKey("Uin")) {
                val s = map["Uin"].toString()
                var uin: Long = 0
                try {
                    uin = s.toLong()
                } catch (ignored: NumberFormatException) {
                }
                if (uin != 0L) {
                    val myUin = uin
                    binding.messageItemPortrait.setOnClickListener {
                        // The click reports the parsed uin, then sends route 2885 with the
                        // adapter's pendingTime as gameId and its sessionId as groupName.
                        ChatSdk.getInstance().notifyLongEvent(myUin)
                        val builder = ChatRouter.lazyInstance.Builder()
                        builder.addParam("gameId", msgAdapter.pendingTime.toString())
                        builder.addParam("groupName", msgAdapter.sessionId)
                        builder.send(2885)
                    }
                }
            }
        } else {
            binding.messageItemPortrait.visibility = View.GONE
            binding.tvMemberTag.visibility = View.GONE
        }
    }

    private fun setLongClickListener() {
        // The target is the inflated subclass root when one exists, otherwise the content
        // container itself.
        val longClickTargetView =
            if (binding.messageItemContent.childCount > 0) binding.messageItemContent.getChildAt(0) else binding.messageItemContent

        longClickTargetView.setOnLongClickListener {
            // Returns false, so the event is not consumed, only when onItemLongClick returns true
            // and removeEmptyView also returns true; otherwise the popup is laid out and passed to
            // the listener's onCustomView.
            if (onItemLongClick() && msgAdapter.removeEmptyView()) return@setOnLongClickListener false
            layoutMessageLongClickPopUp()
            msgAdapter.listener?.onCustomView(binding.llLongClickRoot, message)
            true
        }

        binding.messageItemPortrait.setOnLongClickListener {
            // Long-pressing a received message's portrait forwards the message to listener.onClick
            // unless removeEmptyView returns true; the press is always consumed.
            if (isReceivedMessage && !msgAdapter.removeEmptyView()) {
                msgAdapter.listener?.onClick(message)
            }
            true
        }
    }

    private fun setLongClickPopup() {
        // Received rows anchor the popup to the content's start with 8 dp margin and a
        // START-aligned arrow 9 dp in; sent rows mirror this at the end.
        val layoutParams = binding.llLongClickRoot.layoutParams as ConstraintLayout.LayoutParams
        val layoutParams2 = binding.longClickArrow.layoutParams as LinearLayout.LayoutParams
        if (isReceivedMessage) {
            layoutParams.startToStart = R.id.message_item_content
            layoutParams.endToEnd = -1
            layoutParams.marginStart = DensityUtils.dp2px(binding.root.context, 8f)
            layoutParams.marginEnd = 0
            layoutParams2.gravity = Gravity.START
            layoutParams2.marginStart = DensityUtils.dp2px(binding.root.context, 9f)
            layoutParams2.marginEnd = 0
        } else {
            layoutParams.startToStart = -1
            layoutParams.endToEnd = R.id.message_item_content
            layoutParams.marginStart = 0
            layoutParams.marginEnd = DensityUtils.dp2px(binding.root.context, 8f)
            layoutParams2.gravity = Gravity.END
            layoutParams2.marginStart = 0
            layoutParams2.marginEnd = DensityUtils.dp2px(binding.root.context, 9f)
        }
        // Reassigning the params makes the views lay out again with the changed values.
        binding.llLongClickRoot.layoutParams = layoutParams
        binding.longClickArrow.layoutParams = layoutParams2
    }

    private fun setMessageLabel() {
        // A null or empty label from the subclass hook hides the label view entirely.
        val label = getMessageContentLabel()
        if (TextUtils.isEmpty(label)) binding.tvMessageLabel.visibility =
            View.GONE else {
            binding.tvMessageLabel.text = label
            binding.tvMessageLabel.visibility = View.VISIBLE
            setDisplayDirect(binding.tvMessageLabel, binding.messageItemPortrait)
            binding.tvMessageLabel.setOnClickListener(getLabelClickListener())
        }
    }

    open fun getMessageContentLabel(): String? {
        return null
    }

    private fun setNameTextView() {
        // The nickname shows only in team sessions for non-middle rows and is placed beside the
        // label container rather than the portrait.
        if (!shouldDisplayNick()) {
            binding.messageItemNickname.visibility = View.GONE
            return
        }
        binding.messageItemNickname.visibility = View.VISIBLE
        binding.messageItemNickname.text = getDisplayNickName()
        setDisplayDirect(binding.messageItemNickname, binding.labelContainer)
    }

    private fun setOnClickListener() {
        // The alert icon, shown by setStatus for failed sends, forwards the message to
        // listener.onLongClick unless removeEmptyView returns true.
        binding.messageItemAlert.setOnClickListener {
            if (!msgAdapter.removeEmptyView()) {
                msgAdapter.listener?.onLongClick(message)
            }
        }

        val clickTargetView =
            if (binding.messageItemContent.childCount > 0) binding.messageItemContent.getChildAt(0) else binding.messageItemContent
        // A tap on the content hides the soft keyboard for that view's window before calling
        // onItemClick.
        clickTargetView.setOnClickListener {
            if (!msgAdapter.removeEmptyView()) {
                (binding.root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                    it.windowToken,
                    0
                )
                onItemClick()
            }
        }

        // A tap on the row background only calls removeEmptyView.
        binding.root.setOnClickListener { msgAdapter.removeEmptyView() }
    }

    open fun onItemClick() {

    }

    open fun getLabelClickListener(): View.OnClickListener? {
        return null
    }

    /**
     * With the default false, every long press on the content goes on to open the popup.
     */
    open fun onItemLongClick(): Boolean {
        return false
    }

    open val isMiddleItem: Boolean
        get() = false

    open val isShowHeadImage: Boolean
        get() = true

    private fun setStatus() {
        // Both indicators start hidden, so a null status returns early and leaves them hidden
        // without repositioning.
        binding.messageItemProgress.visibility = View.GONE
        binding.messageItemAlert.visibility = View.GONE
        val status = message.status ?: return
        when (status) {
            MsgStatusEnum.sending -> {
                binding.messageItemProgress.visibility = View.VISIBLE
                binding.messageItemAlert.visibility = View.GONE
            }
            MsgStatusEnum.fail -> {
                binding.messageItemProgress.visibility = View.GONE
                binding.messageItemAlert.visibility = View.VISIBLE
            }
            else -> {
                binding.messageItemProgress.visibility = View.GONE
                binding.messageItemAlert.visibility = View.GONE
            }
        }
        // Sending shows the progress and a failure shows the alert; both sit beside the content,
        // on its outer side for the row's direction.
        setDisplayDirect(binding.messageItemProgress, binding.messageItemContent)
        setDisplayDirect(binding.messageItemAlert, binding.messageItemContent)
    }

    private fun setTimeTextView() {
        val layoutParams = binding.messageItemBody.layoutParams as ConstraintLayout.LayoutParams
        // The time line shows only when the adapter reports the message as selected; the body then
        // hangs below it, otherwise it is tied to the root's top.
        if (msgAdapter.isSelected(message)) {
            val time = TimeFormatter.formatDateTime(message.time)
            binding.messageItemTime.text = time
            binding.messageItemTime.visibility = View.VISIBLE
            layoutParams.topToBottom = binding.messageItemTime.id
            layoutParams.topToTop = -1
        } else {
            binding.messageItemTime.visibility = View.GONE
            layoutParams.topToBottom = -1
            layoutParams.topToTop = binding.root.id
        }
    }

    private fun setUserLabel() {
        // Every bind resets builders, badges and the member tag, because the holder is reused
        // across messages.
        bubbleUrl.clear()
        bubbleUrlLeft.clear()
        userBubbleFontColor.clear()
        binding.labelContainer.removeAllViews()
        binding.labelContainer.visibility = View.VISIBLE
        binding.tvMemberTag.visibility = View.GONE
        if (message.msgType == MsgTypeEnum.tip || message.msgType == MsgTypeEnum.notification) {
            // Tip and notification messages make the label row INVISIBLE, so it still keeps its
            // space.
            binding.labelContainer.visibility = View.INVISIBLE
        } else {
            setDisplayDirect(binding.labelContainer, binding.messageItemPortrait)
            val margin = DensityUtils.dp2px(binding.labelContainer.context, 8f)
            if (isReceivedMessage) {
                binding.labelContainer.setPadding(margin, 0, 0, 0)
            } else {
                binding.labelContainer.setPadding(0, 0, margin, 0)
            }
            val account = message.fromAccount
            val member = AccountRepository.AliasResolver.getTeamMember(message.sessionId, account)
            val userInfo = getUserInfo()
            if (userInfo != null) {
                // The month-card badge appears only while monthCardInfo, read as epoch seconds,
                // lies in the future.
                if (userInfo.containsKey("monthCardInfo")) {
                    val validTime = userInfo["monthCardInfo"].toString()
                    if (isValidLabel(validTime)) {
                        addLabelToContainer(R.drawable.ic_user_label_month_card)
                    }
                }
                if (userInfo.containsKey("userBubble")) {
                    val loadBubble = userInfo["userBubble"].toString()
                    bubbleUrl.append(BubbleCache.getInstance().loadBubble(loadBubble, true))
                }
                if (userInfo.containsKey("font_color")) {
                    val fontColor = userInfo["font_color"].toString()
                    userBubbleFontColor.append(fontColor)
                }
                if (userInfo.containsKey("userBubbleLeft")) {
                    val loadBubble = userInfo["userBubbleLeft"].toString()
                    bubbleUrlLeft.append(BubbleCache.getInstance().loadBubble(loadBubble, false))
                }
            }
            if (member != null) {
                val extensionMap = member.extension
                if (extensionMap != null) {
                    if (extensionMap.containsKey("play_time")) {
                        // play_time is divided by 3600 and shown with one decimal, e.g. 5400 gives
                        // "1.5"; values under 360 (0.1) show nothing, and String.format uses the
                        // default locale's decimal separator.
                        val playTime = extensionMap["play_time"].toString().toLong()
                        if (playTime >= 360) {
                            val timeString = String.format("%.1f", playTime / 3600f)
                            addPlayTimeLabel(timeString)
                        }
                    }
                    // An alias key, even an empty one, suppresses the role tag; a non-empty alias
                    // shows only while the portrait is visible, and without the key owners get
                    // "群主" and managers get "官方管理员".
                    if (extensionMap.containsKey("alias")) {
                        val aliaString = extensionMap["alias"].toString()
                        if (!TextUtils.isEmpty(aliaString)
                            && binding.messageItemPortrait.visibility == View.VISIBLE
                        ) {
                            binding.tvMemberTag.visibility = View.VISIBLE
                            binding.tvMemberTag.text = aliaString
                        }
                    } else {
                        if (member.type == TeamMemberType.Owner) {
                            binding.tvMemberTag.visibility = View.VISIBLE
                            binding.tvMemberTag.text = "群主"
                        } else if (member.type == TeamMemberType.Manager) {
                            binding.tvMemberTag.visibility = View.VISIBLE
                            binding.tvMemberTag.text = "官方管理员"
                        }
                    }
                }
            }
        }
    }

    /**
     * In means the message was received; every mirrored layout choice in this holder branches on
     * this.
     */
    val isReceivedMessage: Boolean
        get() = message.direct == MsgDirectionEnum.In

    /**
     * Default bubble resources used when no user bubble drawable applies; subclasses may override.
     */
    open fun leftBackground(): Int {
        return R.drawable.bg_chat_bubble_left
    }

    open fun rightBackground(): Int {
        return R.drawable.bg_chat_bubble_right
    }

    /**
     * Each view must already have layout params, since they are read, changed and reassigned.
     */
    fun setLayoutParams(width: Int, height: Int, vararg views: View) {
        for (view in views) {
            val layoutParams = view.layoutParams
            layoutParams.width = width
            layoutParams.height = height
            view.layoutParams = layoutParams
        }
    }

    private fun shouldDisplayNick(): Boolean {
        return message.sessionType == SessionTypeEnum.Team && !isMiddleItem
    }

    //设置view在FrameLayout中的Gravity
    fun setGravity(view: View, gravity: Int) {
        // The cast requires the view to sit directly in a FrameLayout.
        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = gravity
        view.layoutParams = layoutParams
    }

    open fun getDisplayNickName(): String {
        // Resolves the team alias for the sender, or returns an empty string outside team sessions
        // or when session or sender is null.
        return if (message.sessionId != null && message.fromAccount != null && message.sessionType == SessionTypeEnum.Team) {
            AccountRepository.AliasResolver.getDisplayName(
                message.sessionId,
                message.fromAccount
            )
        } else ""
    }

    fun inflate() {
        // The container is emptied and refilled on every bind, so getChildAt(0) is the freshly
        // inflated root handed to bindSubView.
        binding.messageItemContent.removeAllViews()
        View.inflate(binding.messageItemContent.context, contentResId, binding.messageItemContent)
        val view = binding.messageItemContent.getChildAt(0)
        bindSubView(view)
    }

    abstract val contentResId: Int

    abstract fun bindSubView(subView: View)
    abstract fun bindContentView()

    open fun bindHolder(holder: BaseViewHolder) {}
    override fun convert(
        holder: BaseViewHolder,
        data: IMMessage,
        position: Int,
        isScrolling: Boolean
    ) {
        // inflate runs before refresh because the click and long-click listeners attach to the
        // newly inflated child.
        binding = HolderMessageItemBaseBinding.bind(holder.getConvertView())
        message = data
        inflate()
        refresh()
        bindHolder(holder)
    }

    fun getUserBubbleFontColor(): String {
        // Falls back to "#FF272B37" when the sender had no font_color.
        return if (TextUtils.isEmpty(userBubbleFontColor.toString())) "#FF272B37" else userBubbleFontColor.toString()
    }

    fun hasUserBubble(): Boolean {
        // Tells whether the outgoing bubble value was set in setUserLabel; the incoming bubble is
        // not checked.
        return !TextUtils.isEmpty(bubbleUrl.toString())
    }
}
