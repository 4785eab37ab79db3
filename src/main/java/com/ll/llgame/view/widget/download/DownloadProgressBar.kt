package com.ll.llgame.view.widget.download

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.download.manager.DownloadManager
import app.download.manager.DownloadTask
import app.init.UserInfoManager
import app.module.reservation.manager.ReservationManager
import app.usercenter.callback.UserCenterEngine
import app.util.download.DownloadHelper
import app.util.download.handler.DefaultDownloadCallback
import app.util.download.handler.SoftDownloadHandler
import com.ll.llgame.engine.reddot.RedDotManager
import com.ll.llgame.utils.download.DownloadData
import com.shengxin.sxgame.R
import com.xxlib.utils.NetworkUtil
import proto.data.GameDetail
import proto.data.Reservation
import proto.data.SoftDataProto

/**
 * A game's download button with its progress: "download", the progress while it runs, "retry"
 * after a failure, "install" once done (a tap installs). A tap on download first asks the page to
 * show its ad, and on mobile data asks the user to confirm (the text of the DownloadConfirmContent
 * the bar sits in). A game open for reservation shows "reserve" or "reserved" instead, and a tap
 * (signed in) reserves it or undoes it. The page's click callback hears 2001 (download started),
 * 2002 (install), 2005 (reserved) and 2006 (reservation undone).
 */
class DownloadProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), View.OnClickListener {

    interface OnStateClickListener {
        fun onStateChanged(state: Int)
    }

    interface OnShowAdListener {
        fun onAdShow()
    }

    /** A view holding the bar that gives the text of the mobile-data confirm dialog. */
    interface DownloadConfirmContent {
        fun getDownloadConfirmContent(): CharSequence
    }

    val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    val textView = TextView(context)

    /** STATE_DOWNLOAD, STATE_DOWNLOADING, STATE_FAILED, STATE_FINISHED, STATE_CONFIRMING, STATE_RESERVE or STATE_RESERVED. */
    var state = STATE_DOWNLOAD
        private set
    private var softData: SoftDataProto? = null
    /** The game's reservation while it is open for one. */
    private var reservation: Reservation? = null
    private var clickCallback: OnStateClickListener? = null
    private var showAdCallback: OnShowAdListener? = null
    private var needMobileCheckDialog = true
    /** False asks for the download's speed-up; the app has none, so every download runs at the default speed. */
    var isDefaultSpeed = true
        private set

    private val taskListener = DownloadManager.Listener { task ->
        val data = softData
        if (data != null && task.key == DownloadManager.keyOf(data)) showTask(task)
    }

    init {
        progressBar.max = 100
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.WHITE)
        textView.setBackgroundColor(Color.parseColor("#FF2D7BE5"))
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setOnClickListener(this)
        showState(STATE_DOWNLOAD)
    }

    /** The game whose download (or reservation, from the detail) the bar shows, in its state. */
    fun bindData(softData: SoftDataProto?, softDataEx: GameDetail?, refresh: Boolean) {
        this.softData = softData
        reservation = softDataEx?.reservation?.takeIf { it.id != 0L }
        if (softData != null) resetState()
    }

    fun setButtonTextSize(sp: Int) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp.toFloat())
    }

    fun setMDownloadClickCallback(callback: OnStateClickListener?) {
        clickCallback = callback
    }

    fun setMShowAdCallback(callback: OnShowAdListener?) {
        showAdCallback = callback
    }

    /** False: no confirm dialog on mobile data. */
    fun setNeedMobileCheckDialog(need: Boolean) {
        needMobileCheckDialog = need
    }

    fun setDefaultSpeed(defaultSpeed: Boolean) {
        isDefaultSpeed = defaultSpeed
    }

    /** Leaves the confirming state for the download's (or reservation's) own. */
    fun resetState() {
        val data = softData
        val task = if (data == null) null else DownloadManager.getInstance().findByKey(DownloadManager.keyOf(data))
        val reservation = reservation
        if (reservation != null) showState(if (reservation.reserved) STATE_RESERVED else STATE_RESERVE)
        else if (task != null) showTask(task) else showState(STATE_DOWNLOAD)
    }

    override fun onClick(v: View) {
        val data = softData ?: return
        when (state) {
            STATE_DOWNLOAD, STATE_FAILED -> {
                if (needMobileCheckDialog && NetworkUtil.isMobileConnected(context)) {
                    confirmThenDownload(data)
                } else {
                    download(data)
                }
            }
            STATE_FINISHED -> {
                clickCallback?.onStateChanged(CLICK_INSTALL)
                start(data)
            }
            STATE_RESERVE, STATE_RESERVED -> reserve(data, state)
        }
    }

    /** Reserves the game (from STATE_RESERVE) or undoes it, then tells the page the state it left. */
    private fun reserve(data: SoftDataProto, from: Int) {
        val id = reservation?.id ?: return
        if (!UserInfoManager.getUserInfo().isLoggedIn) {
            UserCenterEngine.getInstance().login(context, null)
            return
        }
        val done = ReservationManager.ReservationCallback { result ->
            if (result < 0) return@ReservationCallback
            showState(if (from == STATE_RESERVE) STATE_RESERVED else STATE_RESERVE)
            clickCallback?.onStateChanged(from)
        }
        if (from == STATE_RESERVE) ReservationManager.getInstance().reserve(id, true, data.id, done)
        else ReservationManager.getInstance().cancel(id, data.id, done)
    }

    private fun confirmThenDownload(data: SoftDataProto) {
        showState(STATE_CONFIRMING)
        val content = findConfirmContent(parent)?.getDownloadConfirmContent()
                ?: context.getString(R.string.download_mobile_confirm)
        AlertDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton(R.string.game_detail_download) { _, _ -> download(data) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> resetState() }
                .setOnCancelListener { resetState() }
                .show()
    }

    private fun findConfirmContent(parent: ViewParent?): DownloadConfirmContent? =
            if (parent == null || parent is DownloadConfirmContent) parent as DownloadConfirmContent? else findConfirmContent(parent.parent)

    private fun download(data: SoftDataProto) {
        clickCallback?.onStateChanged(CLICK_DOWNLOAD)
        showAdCallback?.onAdShow()
        start(data)
        RedDotManager.getInstance().setRedDot(RedDotManager.KEY_DOWNLOAD, DownloadManager.getInstance().getTasks().size)
    }

    private fun start(data: SoftDataProto) {
        DownloadHelper.startDownload(DownloadData.Builder(data).setHandler(SoftDownloadHandler(data, DefaultDownloadCallback())).build())
    }

    private fun showTask(task: DownloadTask) {
        when (task.state) {
            DownloadTask.STATE_FINISHED -> showState(STATE_FINISHED)
            DownloadTask.STATE_FAILED -> showState(STATE_FAILED)
            DownloadTask.STATE_WAITING -> showState(STATE_DOWNLOAD)
            else -> {
                showState(STATE_DOWNLOADING)
                progressBar.progress = task.percent
                textView.text = context.getString(R.string.download_state_running, task.percent)
            }
        }
    }

    private fun showState(newState: Int) {
        state = newState
        textView.setBackgroundColor(if (newState == STATE_DOWNLOADING) Color.TRANSPARENT else Color.parseColor("#FF2D7BE5"))
        textView.setTextColor(if (newState == STATE_DOWNLOADING) Color.BLACK else Color.WHITE)
        textView.text = when (newState) {
            STATE_FAILED -> context.getString(R.string.download_retry)
            STATE_FINISHED -> context.getString(R.string.download_install)
            STATE_DOWNLOADING -> context.getString(R.string.download_state_running, progressBar.progress)
            STATE_RESERVE -> context.getString(R.string.download_reserve)
            STATE_RESERVED -> context.getString(R.string.download_reserved)
            else -> context.getString(R.string.game_detail_download)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DownloadManager.getInstance().addListener(taskListener)
    }

    override fun onDetachedFromWindow() {
        DownloadManager.getInstance().removeListener(taskListener)
        super.onDetachedFromWindow()
    }

    companion object {
        const val STATE_DOWNLOAD = 1
        const val STATE_DOWNLOADING = 2
        const val STATE_FAILED = 3
        const val STATE_FINISHED = 4
        /** Waiting for the user to confirm a download on mobile data. */
        const val STATE_CONFIRMING = 2004
        /** A game open for reservation: not reserved yet, reserved. A tap tells the click callback the state it left. */
        const val STATE_RESERVE = 2005
        const val STATE_RESERVED = 2006

        /** The click callback's codes: a download started, an install asked for. */
        const val CLICK_DOWNLOAD = 2001
        const val CLICK_INSTALL = 2002
    }
}
