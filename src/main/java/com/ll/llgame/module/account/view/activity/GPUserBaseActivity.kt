package com.ll.llgame.module.account.view.activity

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.annotation.StringRes
import base.app.common.net.api.account.AccountApi
import base.proto.model.XXAccountProto
import base.util.common.activity.ActivityHelper
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.widget.GPGameInputView
import com.shengxin.sxgame.R
import proto.net.ChatDataCallback
import proto.net.ChatDataWrapper
import proto.net.ResponseWrapper

/**
 * The base of the account screens (login, password, real-name verification, ...): SMS codes with
 * their resend countdown, the password requests, the screen's input rows. One listener, set by
 * whoever opened such a screen, hears how its action ended.
 */
abstract class GPUserBaseActivity : BaseActivity() {

    interface ResultListener {
        /** scene: which action ended (2, 3, 4 as the account screens number them); succ: whether it worked. */
        fun onResult(scene: Int, succ: Boolean)
    }

    private val inputViews = ArrayList<GPGameInputView>()
    private var countdown: CountDownTimer? = null
    private var countdownRunning = false

    /** An SMS code went out and its countdown has not run out. */
    protected var smsCodeSent = false

    fun showToast(@StringRes text: Int) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    /** Shows the loading dialog when the request went out; a request not sent has nothing to wait for. */
    fun showLoading(requestSent: Boolean) {
        if (requestSent) {
            showLoadingDialog()
        }
    }

    /** Tells the listener how the screen's action ended. */
    protected fun notifyResult(scene: Int, succ: Boolean) {
        resultListener?.onResult(scene, succ)
    }

    /** One of the screen's input rows: its keyboard is put away when the screen closes. */
    fun addInputView(view: GPGameInputView) {
        if (!inputViews.contains(view)) {
            inputViews.add(view)
        }
    }

    /** An input row whose keyboard "done" key puts the keyboard away. */
    fun setupInputView(view: GPGameInputView) {
        addInputView(view)
        view.editText.imeOptions = EditorInfo.IME_ACTION_DONE
        view.editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                ActivityHelper.hideSoftInput(this)
            }
            false
        }
    }

    /**
     * Asks for an SMS code to [phone] for [smsType] (108 sign-in, 103 password); [forLogin]: a
     * number without an account may ask. Sent, the resend countdown starts; a refusal is shown.
     */
    fun requestSmsCode(forLogin: Boolean, phone: String, smsType: Int) {
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.register_phone_hint)
            return
        }
        if (isCountdownRunning()) {
            return
        }
        val sent = AccountApi.requestSmsCode(phone, smsType, forLogin, ChatDataWrapper(object : AccountCallback() {
            override fun onAnswer(reply: XXAccountProto) {
                showToast(R.string.sms_code_sent)
                smsCodeSent = true
                startCountdown()
            }
        }, this))
        showLoading(sent)
        if (!sent) {
            showToast(R.string.gp_game_no_net)
        }
    }

    fun resetPasswordBySmsCode(newPassword: String, phone: String, smsCode: String) {
        resetPassword(AccountApi.TYPE_PASSWORD_BY_SMS, newPassword, phone, smsCode, "")
    }

    fun resetPasswordByOriginPassword(newPassword: String, originPassword: String) {
        resetPassword(AccountApi.TYPE_PASSWORD_BY_ORIGIN, newPassword, "", "", originPassword)
    }

    fun resetPasswordForPhoneChange(newPassword: String, phone: String, smsCode: String) {
        resetPassword(AccountApi.TYPE_PASSWORD_PHONE_CHANGE, newPassword, phone, smsCode, "")
    }

    /** The new password is set: the screen says so and closes. */
    private fun resetPassword(type: Int, newPassword: String, phone: String, smsCode: String, originPassword: String) {
        val sent = AccountApi.requestResetPassword(type, newPassword, phone, smsCode, originPassword,
            ChatDataWrapper(object : AccountCallback() {
                override fun onAnswer(reply: XXAccountProto) {
                    showToast(R.string.reset_password_success)
                    finish()
                }
            }, this))
        showLoading(sent)
        if (!sent) {
            showToast(R.string.gp_game_no_net)
        }
    }

    fun isCountdownRunning(): Boolean = countdownRunning

    private fun startCountdown() {
        countdownRunning = true
        countdown = object : CountDownTimer(COUNTDOWN_MS, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                onCountdownTick(((millisUntilFinished + 999) / 1000).toInt())
            }

            override fun onFinish() {
                stopCountdown()
            }
        }.start()
    }

    /** Ends the resend countdown (and the wait for the code): the code button is offered again. */
    fun stopCountdown() {
        countdown?.cancel()
        countdown = null
        countdownRunning = false
        smsCodeSent = false
        onCountdownFinished()
    }

    /** Seconds left before another code may be asked for. */
    open fun onCountdownTick(seconds: Int) {}

    open fun onCountdownFinished() {}

    override fun finish() {
        if (inputViews.isNotEmpty()) {
            ActivityHelper.hideSoftInput(this)
        }
        super.finish()
    }

    override fun onDestroy() {
        countdown?.cancel()
        super.onDestroy()
    }

    /**
     * An answer of the account server: result 0 goes to [onAnswer]; a refusal shows its message,
     * a failed request "no network", and both go to [onRefused].
     */
    abstract inner class AccountCallback : ChatDataCallback {
        abstract fun onAnswer(reply: XXAccountProto)

        open fun onRefused(code: Int) {}

        override fun onSuccess(result: ResponseWrapper) {
            dismissLoading()
            val reply = result.data as XXAccountProto
            if (reply.result == 0) {
                onAnswer(reply)
            } else {
                if (TextUtils.isEmpty(reply.errorMsg)) showToast(R.string.gp_game_no_net) else showToastText(reply.errorMsg)
                onRefused(reply.result)
            }
        }

        override fun onFailure(result: ResponseWrapper) {
            dismissLoading()
            showToast(R.string.gp_game_no_net)
            onRefused(result.errorCode)
        }

        override fun onProgress(progress: Int, total: Int) {}
    }

    companion object {
        private const val COUNTDOWN_MS = 60_000L
        private var resultListener: ResultListener? = null

        @JvmStatic
        fun setResultListener(listener: ResultListener?) {
            resultListener = listener
        }
    }
}
