/*
 * Hosts a red-packet screen for one game's group: a RecyclerView fed by RedPackageGroupAdapter,
 * plus popups for sending and for the follow-up. start packs the app id, game id, game name and
 * icon into extras. onCreate styles the status bar, inflates the layout and reads those extras,
 * then builds the adapter and a RedPacketGroupPresenter from them. onItemClick, onProgress and
 * onSizeChanged each open an XPopup popup with a centre scale-alpha animation and report through
 * sendTrackEvent. GotItOption, GoToGroupOption and CancelOption supply the coloured buttons of the
 * tip popups.
 */
package com.galrirex.module.red_package.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.router.ChatRouter
import app.redpacket.callback.RedPacketRequestCallback
import app.redpacket.callback.RedPacketUiCallback
import app.chat.redpacket.model.PageState
import app.chat.redpacket.presenter.RedPacketGroupPresenter
import app.stat.PageCodes
import app.span.ui.SpanHolder
import com.chad.library.adapter.base.StatusView as StateViewConfig
import com.galrirex.common.view.CommonCenterTipPopUp
import com.galrirex.module.contact.view.ContactActivity
import com.galrirex.module.red_package.view.widget.RedPackageSendPopUp
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.ActivityRedPackageGroupBinding
import com.veltevio.chat_v2.module.red_package.adapter.RedPackageGroupAdapter
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

class RedPackageGroupActivity : AppCompatActivity(), RedPacketUiCallback {

    lateinit var binding: ActivityRedPackageGroupBinding

    /**
     * Both stay 0 when the launch intent lacks them. appId goes to the presenter requests and
     * every tracking event, while gameId goes to onRedPacketReceived and the ContactActivity
     * intent.
     */
    private var appId = 0L
    private var gameId = 0L
    /**
     * Both are created in initView and are null before it runs; the option classes and popup
     * listeners reach them through safe calls.
     */
    private var adapter: RedPackageGroupAdapter? = null
    private var presenter: RedPacketRequestCallback? = null

    private var gameName = ""
    private var gameIcon = ""

    companion object {
        private const val EXTRA_KEY_APP_ID = "INTENT_KEY_APP_ID"
        private const val EXTRA_KEY_GAME_ID = "INTENT_KEY_GAME_ID"
        private const val EXTRA_KEY_GAME_NAME = "INTENT_KEY_GAME_NAME"
        private const val EXTRA_KEY_GAME_ICON = "INTENT_KEY_GAME_ICON"

        /**
         * Adds FLAG_ACTIVITY_NEW_TASK, so a caller holding a non-Activity Context can still launch
         * the screen.
         */
        fun start(
            context: Context,
            appId: Long,
            gameId: Long,
            gameName: String,
            gameIcon: String
        ) {
            val intent = Intent(context, RedPackageGroupActivity::class.java)
            intent.putExtra(EXTRA_KEY_APP_ID, appId)
            intent.putExtra(EXTRA_KEY_GAME_ID, gameId)
            intent.putExtra(EXTRA_KEY_GAME_NAME, gameName)
            intent.putExtra(EXTRA_KEY_GAME_ICON, gameIcon)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The light status bar flag only exists from API 23 (M), so the flag and the status bar
        // colour are applied only there and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.parseColor("#F5F6F8")
        }
        binding = ActivityRedPackageGroupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Extras must be read before initView, because the presenter is filled from gameName,
        // gameIcon and appId there.
        readIntentExtras()
        initView()
    }

    /**
     * Each field is overwritten only when its key is present, so a missing extra leaves the field
     * at its initial value.
     */
    private fun readIntentExtras() {
        if (intent.hasExtra(EXTRA_KEY_GAME_NAME)) {
            gameName = intent.getStringExtra(EXTRA_KEY_GAME_NAME) ?: ""
        }
        if (intent.hasExtra(EXTRA_KEY_GAME_ICON)) {
            gameIcon = intent.getStringExtra(EXTRA_KEY_GAME_ICON) ?: ""
        }
        if (intent.hasExtra(EXTRA_KEY_GAME_ID)) {
            gameId = intent.getLongExtra(EXTRA_KEY_GAME_ID, 0L)
        }
        if (intent.hasExtra(EXTRA_KEY_APP_ID)) {
            appId = intent.getLongExtra(EXTRA_KEY_APP_ID, 0L)
        }
    }

    private fun initView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = RedPackageGroupAdapter()

        // The presenter receives gameName, gameIcon as shareTitle and appId as groupId, and is
        // then handed this activity through onRequestSuccess.
        presenter = RedPacketGroupPresenter().also {
            it.gameName = gameName
            it.shareTitle = gameIcon
            it.groupId = appId
        }
        presenter!!.onRequestSuccess(this)

        // The lambda passed to W0 forwards its third argument to requestRedPacket, together with
        // appId and true.
        adapter!!.W0 { _, _, onLoadDataCompleteCallback ->
            presenter?.requestRedPacket(appId, true, onLoadDataCompleteCallback)
        }
        adapter!!.Y0(StateViewConfig().apply {
            attach(this@RedPackageGroupActivity)
        })
        binding.recyclerView.adapter = adapter
        binding.backButton.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Builds the PageState for the chosen type and page, then shows RedPackageSendPopUp with it.
     * The item click is logged with the same title that every listener event reports.
     */
    override fun onItemClick(type: Int, page: Int) {
        val pageState = PageState().apply {
            this.title = getRedPackageName(type)
            this.page = page
            this.listener = (object : PageState.PageListener {
                // onFailed is the only listener that calls the presenter, passing count, type and
                // greeting along with appId and gameId; all three listeners report the title
                // through sendTrackEvent.
                override fun onFailed(count: Int, greeting: String) {
                    presenter?.onRedPacketReceived(appId, count, type, greeting, gameId)
                    sendTrackEvent(
                        PageCodes.HONG_BAO_GROUP_MESSAGE_FAILED_SHOW,
                        this@apply.title
                    )
                }

                override fun onLoaded() {
                    sendTrackEvent(PageCodes.HONG_BAO_GROUP_MESSAGE_SHOW, this@apply.title)
                }

                override fun onEmpty() {
                    sendTrackEvent(2857, this@apply.title)
                }
            })
        }
        val builder = XPopup.Builder(this)
        builder.popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
        builder.h(true)
        builder.i(false)
        builder.c(false)
        builder.d(false)
        val popupView: BasePopupView = RedPackageSendPopUp(
            this@RedPackageGroupActivity,
            pageState
        )
        builder.a(popupView)
        popupView.N()
        sendTrackEvent(PageCodes.HONG_BAO_GROUP_ITEM_CLICK, pageState.title)
    }

    /**
     * Shows a centre tip saying the user is not in this game's group chat. It offers a Cancel
     * option and a blue 'join current group chat' option that logs event 2859 and opens
     * ContactActivity for gameId. Event 2858 is logged when the tip opens.
     */
    override fun onProgress(type: Int) {
        val cancelOption = CancelOption()
        val joinOption = object : SpanHolder.SpanAction {
            override fun getSpannable(): SpannableString {
                return SpannableString("加入当前群聊").apply {
                    setSpan(
                        ForegroundColorSpan(Color.parseColor("#FF3CA0E6")),
                        0,
                        this.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            override fun getClickListener(): View.OnClickListener {
                return View.OnClickListener {
                    sendTrackEvent(2859, getRedPackageName(type))
                    openContactActivity()
                }
            }
        }
        val spanHolder = SpanHolder().apply {
            val text = "您当前未处于该游戏群聊内"
            val spanText = SpannableString(text)
            spanText.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF5F6672")),
                0,
                spanText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            this.text = spanText
            primaryAction = cancelOption
            secondaryAction = joinOption
        }

        val builder = XPopup.Builder(this)
        builder.popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
        builder.d(false)
        builder.h(true)
        val popupView: BasePopupView = CommonCenterTipPopUp(this, spanHolder)
        builder.a(popupView)
        popupView.N()
        sendTrackEvent(2858, getRedPackageName(type))
    }

    /**
     * Shows the send-success tip, built from the format resource with count and the type label,
     * plus 'got it' and 'go to group chat' options.
     */
    override fun onSizeChanged(count: Int, type: Int) {
        val text = resources.getString(
            R.string.red_package_send_success_tip, count, getRedPackageName(type)
        )
        val gotItOption = GotItOption("知道了", this)
        val goToGroupOption = GoToGroupOption("前往群聊", this, type = type)
        val spanHolder = SpanHolder().apply {
            val spanText = SpannableString(text)
            // The count is highlighted on the assumption that the formatted text puts it at
            // character 6: a count of 12 gives end 8, colouring characters 6 and 7 red. If the
            // resource text is shorter than end, setSpan throws IndexOutOfBoundsException.
            val start = 6
            val end = start + count.toString().length.coerceAtLeast(0)
            spanText.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF5F6672")),
                0,
                spanText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanText.setSpan(
                ForegroundColorSpan(Color.parseColor("#FFFC564C")),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            this.text = spanText
            primaryAction = gotItOption
            secondaryAction = goToGroupOption
        }

        val builder = XPopup.Builder(this)
        builder.popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
        builder.d(false)
        builder.h(true)
        val popupView: BasePopupView = CommonCenterTipPopUp(this, spanHolder)
        builder.a(popupView)
        popupView.N()
    }

    /**
     * Types 1, 2 and 3 each get their own label; any other value, including 0 or a negative, gets
     * the generic one, and that label is what popup titles and tracking events receive.
     */
    override fun getRedPackageName(type: Int): String {
        return when (type) {
            1 -> "神秘红包祝福"
            2 -> "豪华红包祝福"
            3 -> "至臻红包祝福"
            else -> "红包祝福"
        }
    }

    /**
     * Only the game id is passed, under the same key the contact list row uses, so ContactActivity
     * gets no group id or anchor from here.
     */
    private fun openContactActivity() {
        val intent = Intent()
        intent.putExtra("GROUP_GAME_ID", gameId)
        ContactActivity.start(this, intent)
    }

    /**
     * Every event carries appId as text, gameName and the given label under the key "type", so the
     * String parameter named type holds a label rather than a numeric type.
     */
    private fun sendTrackEvent(eventId: Int, type: String) {
        ChatRouter.newInstance()
            .createBuilder()
            .apply {
                addParam("appId", appId.toString())
                addParam("gameName", gameName)
                addParam("type", type)
                send(eventId)
            }
    }

    /**
     * Nested rather than inner, so it holds the activity explicitly; as a nested class of the
     * activity it can still reach the private adapter, and its click calls Z0 on it when the
     * adapter exists.
     */
    class GotItOption(
        private val text: String,
        private val activity: RedPackageGroupActivity
    ) : SpanHolder.SpanAction {

        override fun getSpannable(): SpannableString {
            return SpannableString(text).apply {
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF979CA5")),
                    0,
                    this.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        override fun getClickListener(): View.OnClickListener {
            return View.OnClickListener {
                activity.adapter?.Z0()
            }
        }
    }

    /**
     * On click it logs event 2846 with the type label, opens ContactActivity and then calls Z0 on
     * the adapter, in that order, using the activity's private members.
     */
    class GoToGroupOption(
        private val text: String,
        private val activity: RedPackageGroupActivity,
        private val type: Int
    ) : SpanHolder.SpanAction {

        override fun getSpannable(): SpannableString {
            return SpannableString(text).apply {
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF3CA0E6")),
                    0,
                    this.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        override fun getClickListener(): View.OnClickListener {
            return View.OnClickListener {
                activity.sendTrackEvent(2846, activity.getRedPackageName(type))
                activity.openContactActivity()
                activity.adapter?.Z0()
            }
        }
    }

    /**
     * Has a fixed grey label and returns no click listener, so this option supplies no action of
     * its own.
     */
    class CancelOption : SpanHolder.SpanAction {

        override fun getSpannable(): SpannableString {
            return SpannableString("取消").apply {
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF979CA5")),
                    0,
                    this.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        override fun getClickListener(): View.OnClickListener? {
            return null
        }
    }
}
