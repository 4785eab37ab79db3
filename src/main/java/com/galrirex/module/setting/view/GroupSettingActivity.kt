/*
 * Shows the settings screen for one group chat. The group id, game id, icon and name are read from
 * the launching intent, shown in the header and passed to the embedded GroupSettingView, and a
 * presenter loads settings and reports a count back through updateCount or showEmptyCount. The
 * activity is a SessionManager message listener from onCreate until onDestroy. Leaving the group
 * goes through a confirmation popup and ends the screen with result 1, as does a status-2 notice
 * for this group.
 */
package com.galrirex.module.setting.view

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.chat.net.UrlConfig
import app.chat.core.listener.MessageListener
import chat.service.ChatService
import chat.callback.ChatListCallback
import chat.model.ChatItem
import chat.model.ChatListState
import app.chat.sdk.ChatSdk
import im.session.manager.SessionManager
import app.chat.router.ChatRouter
import app.span.ui.SpanHolder
import app.chat.model.SessionInfo
import app.chatui.module.setting.contract.GroupSettingPresenter
import app.chatui.module.setting.contract.SettingCountView
import app.chatui.module.setting.presenter.GroupSettingPresenterImpl
import com.galrirex.common.view.CommonCenterTipPopUp
import com.galrirex.module.contact.view.pop_up.AnnounceAndRulePopup
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.ActivityGroupSettingBinding
import com.lxj.xpopup.core.BasePopupView

class GroupSettingActivity : AppCompatActivity(), SettingCountView, MessageListener {

    /**
     * Stays 0 when the intent has no group id, and that 0 is then used unchanged for URLs, the
     * presenter and the embedded view.
     */
    private var groupId: Long = 0L
    private var gameId: Long = 0L
    /**
     * Created in initPresenter and released in onDestroy; callers use a safe call, so an exit
     * confirmed before creation sends no request.
     */
    private var presenter: GroupSettingPresenter? = null
    private var groupName: String = ""
    private var groupIcon: String = ""
    private lateinit var binding: ActivityGroupSettingBinding

    private fun bindClickListeners() {
        // The URL template gets groupId then gameId as strings in that order, so group 12 and game
        // 7 fill its placeholders with "12" then "7".
        binding.layoutGroupDetail.setOnClickListener { v: View ->
            val url = String.format(
                UrlConfig.getDetailUrl(), groupId.toString(), gameId.toString()
            )
            ChatSdk.getInstance().sendUrl(url)
        }

        binding.layoutGroupShop.setOnClickListener { v: View ->
            val url = String.format(
                UrlConfig.getShopUrl(), groupId.toString(), gameId.toString()
            )
            ChatSdk.getInstance().sendUrl(url)
        }

        // Opening the dialog records 2850 here and 2851 inside showExitDialog, so one tap sends
        // both events.
        binding.tvExitGroup.setOnClickListener { v: View ->
            showExitDialog()
            trackEvent(2850)
        }
    }

    /**
     * Must run after readIntentExtras, because loadSettings receives groupId as it is at this
     * moment; the view is attached before loading so the count can be reported back.
     */
    private fun initPresenter() {
        presenter = GroupSettingPresenterImpl().apply {
            attachView(this@GroupSettingActivity)
            loadSettings(groupId)
        }
    }

    private fun initViews() {
        binding.ivBack.setOnClickListener { v: View -> finish() }
        binding.tvGroupName.text = groupName
        binding.ivGroupIcon.loadImage(groupIcon, R.drawable.chat_default_icon)
        binding.layoutAnnounceRule.setOnClickListener { v: View -> showAnnounceRule() }
        // The fixed page label is sent by GroupSettingView as the "page" parameter of each of its
        // tracking events.
        binding.groupSettingView.bind(groupId, groupName, "\u7fa4\u804a\u4f1a\u8bdd\u9875")
    }

    /**
     * Each field keeps its default unless its extra is present, and a null string extra falls back
     * to an empty string.
     */
    private fun readIntentExtras() {
        if (getIntent().hasExtra("INTENT_KEY_OF_GROUP_ID")) {
            groupId =
                getIntent().getLongExtra("INTENT_KEY_OF_GROUP_ID", 0L)
        }
        if (getIntent().hasExtra("INTENT_KEY_OF_GAME_ID")) {
            gameId = getIntent().getLongExtra("INTENT_KEY_OF_GAME_ID", 0L)
        }
        if (getIntent().hasExtra("INTENT_KEY_OF_GROUP_ICON")) {
            groupIcon = getIntent().getStringExtra("INTENT_KEY_OF_GROUP_ICON") ?: ""
        }
        if (getIntent().hasExtra("INTENT_KEY_OF_GROUP_NAME")) {
            groupName = getIntent().getStringExtra("INTENT_KEY_OF_GROUP_NAME") ?: ""
        }
    }

    /**
     * Every event carries gameId and groupName as strings, and only the action code tells events
     * apart.
     */
    private fun trackEvent(action: Int) {
        ChatRouter.getInstance().createBuilder().apply {
            addParam("gameId", gameId.toString())
            addParam("groupName", groupName)
            send(action)
        }
    }

    /**
     * Builds a SpanHolder with a title, a body coloured over its full length, and confirm and
     * cancel actions, then shows it in a CommonCenterTipPopUp and records 2851.
     */
    private fun showExitDialog() {
        val exitAction = object : SpanHolder.SpanAction {
            override fun getClickListener(): View.OnClickListener {
                return View.OnClickListener { view ->
                    trackEvent(2853)
                    presenter?.exitGroup(groupId, gameId)
                    setResult(1)
                    finish()
                }
            }

            override fun getSpannable(): SpannableString {
                val spannable = SpannableString("\u786e\u5b9a\u9000\u51fa")
                // The grey colour covers the whole label, from 0 to its length.
                spannable.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF979CA5")), 0, spannable.length, 33
                )
                return spannable
            }
        }

        val cancelAction = object : SpanHolder.SpanAction {
            override fun getClickListener(): View.OnClickListener {
                // Cancel only records 2852; closing the dialog is left to the popup.
                return View.OnClickListener { view ->
                    trackEvent(2852)
                }
            }

            override fun getSpannable(): SpannableString {
                return SpannableString("\u53d6\u6d88").apply {
                    setSpan(
                        ForegroundColorSpan(Color.parseColor("#FF979CA5")), 0, length, 33
                    )
                }
            }
        }

        val spanHolder = SpanHolder().apply {
            label = "\u786e\u8ba4\u9000\u51fa\u7fa4\u804a?"
            text = SpannableString("\u9000\u51fa\u7fa4\u804a\u7fa4\u6d3b\u8dc3\u5ea6\u5c06\u6e05\u96f6, \u4f60\u5c06\u65e0\u6cd5\u5151\u6362\u5956\u52b1, \u540c\u65f6\u60a8\u8fd8\u65e0\u6cd5\u6536\u5230\u7fa4\u6d88\u606f, \u4e86\u89e3\u6700\u65b0\u6d3b\u52a8\u548c\u52a8\u6001\u3002").apply {
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF5F6672")), 0, length, 33
                )
            }
            primaryAction = exitAction
            secondaryAction = cancelAction
        }

        val popupBuilder = com.lxj.xpopup.XPopup.Builder(this)
        popupBuilder.popupAnimation(com.lxj.xpopup.enums.PopupAnimation.ScaleAlphaFromCenter)
        popupBuilder.d(true)
        popupBuilder.h(true)
        val popupView: BasePopupView = CommonCenterTipPopUp(this@GroupSettingActivity, spanHolder)
        popupBuilder.a(popupView)
        popupView.N()
        trackEvent(2851)
    }

    /**
     * Fetches the group's rules asynchronously; on success the items are wrapped in a
     * ChatListState of type 222 and placed in a SessionInfo whose timestamp and lastMessageTime
     * fields carry groupId and gameId, then shown in an AnnounceAndRulePopup.
     */
    private fun showAnnounceRule() {

        ChatService().fetchRules(
            groupId, object : ChatListCallback {
                override fun onListLoaded(chatItems: ArrayList<ChatItem>) {
                    // The result can arrive after the user has left, so no popup is shown once the
                    // activity is finishing or destroyed.
                    if (!isDestroyed && !isFinishing) {
                        val chatListState = ChatListState()
                        chatListState.type = 222
                        chatListState.items = chatItems
                        val sessionInfo = SessionInfo()
                        sessionInfo.session = chatListState
                        sessionInfo.timestamp = groupId
                        sessionInfo.lastMessageTime = gameId
                        sessionInfo.name = groupName
                        val builder = com.lxj.xpopup.XPopup.Builder(this@GroupSettingActivity)
                        builder.d(true)
                        builder.h(true)
                        val popupView: BasePopupView =
                            AnnounceAndRulePopup(this@GroupSettingActivity, sessionInfo)
                        builder.a(popupView)
                        popupView.N()
                    }
                }

                // Failures are dropped, with no popup and no message.
                override fun onError(code: Int, msg: String) {}
            })
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on API 23 and above are the light status-bar flag and the status-bar colour
        // applied.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            getWindow().setStatusBarColor(Color.parseColor("#F5F6F8"))
        }
        // The binding is set before readIntentExtras, initViews and bindClickListeners, all of
        // which rely on it or on the extras in this order.
        binding = ActivityGroupSettingBinding.inflate(getLayoutInflater())
        setContentView(binding.getRoot())
        readIntentExtras()
        initViews()
        bindClickListeners()
        initPresenter()
        // Paired with the removal in onDestroy.
        SessionManager.getInstance().addMessageListener(this)
    }

    public override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        SessionManager.getInstance().removeMessageListener(this)
    }

    /**
     * Only a status-2 notice for this screen's group closes it.
     */
    override fun onGroupStatusChanged(groupId: Long, status: Int) {
        // A status-2 notice for another group, or any other status for this one, leaves the screen
        // open.
        if (status == 2 && groupId == this.groupId) {
            setResult(1)
            finish()
        }
    }

    override fun showEmptyCount() {
        // Shown when the presenter has no count to report.
        binding.tvCount.text = "?"
    }

    override fun updateCount(count: Int) {
        binding.tvCount.text = count.toString()
    }
}
