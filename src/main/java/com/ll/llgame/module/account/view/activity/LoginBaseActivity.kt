package com.ll.llgame.module.account.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import app.dialog.DialogBuilder
import app.init.UserInfoManager
import app.usercenter.callback.UserCenterEngine
import base.app.common.net.api.account.AccountApi
import base.proto.model.XXAccountProto
import com.ll.llgame.view.widget.GPGameInputView
import com.shengxin.sxgame.R
import common.utils.tools.storage.SpUtil
import core.game.main.account.user.event.LoginResultEvent
import core.game.main.widget.dialog.callback.DialogClickCallback
import org.greenrobot.eventbus.EventBus
import proto.net.ChatDataWrapper

/**
 * The base of the login screens: the phone sign-in with an SMS code (the number is registered on
 * its first sign-in), the other ways to sign in, and the page's set-up once its content is in
 * place (setupStatusBar, onInitView). How a sign-in ended is posted as a LoginResultEvent.
 */
abstract class LoginBaseActivity : GPUserBaseActivity() {

    private var phoneInputView: GPGameInputView? = null

    /** The login page's code field (the phone field is the one given to setupPhoneInputView). */
    private val codeInputView: GPGameInputView?
        get() = findViewById(R.id.phone_verify_code_login_verify_code)

    open fun setupStatusBar() {}

    /** Called once the subclass has set its content in onCreate. */
    open fun onInitView() {}

    abstract fun submitLogin()

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setupStatusBar()
        onInitView()
    }

    /** The phone number field: digits only, at most 11. */
    fun setupPhoneInputView(view: GPGameInputView) {
        phoneInputView = view
        setupInputView(view)
        view.setInputType(InputType.TYPE_CLASS_PHONE)
        view.editText.filters = arrayOf(InputFilter.LengthFilter(PHONE_LENGTH))
    }

    /** A code was asked for and may still arrive (its resend countdown runs). */
    fun isWaitingSmsCode(): Boolean = smsCodeSent && isCountdownRunning()

    fun hideLoading() {
        dismissLoading()
    }

    /**
     * Signs in with the phone field's number and the code field's SMS code. The server's session
     * goes to UserInfoManager (which tells UserCenterEngine, so a login-gated action goes on); the
     * number is kept for the next visit. Either way a LoginResultEvent is posted.
     */
    fun loginByPhone() {
        val phone = phoneInputView?.text ?: ""
        val smsCode = codeInputView?.text ?: ""
        val sent = AccountApi.requestPhoneLogin(phone, smsCode, ChatDataWrapper(object : AccountCallback() {
            override fun onAnswer(reply: XXAccountProto) {
                SpUtil.putString(KEY_ACCOUNT, phone)
                UserInfoManager.onLoginSuccess(reply.loginResult, reply.userName)
                UserInfoManager.updateUserInfo(null)
                stopCountdown()
                EventBus.getDefault().post(LoginResultEvent(true, 0))
            }

            override fun onRefused(code: Int) {
                EventBus.getDefault().post(LoginResultEvent(false, code))
            }
        }, this))
        showLoading(sent)
        if (!sent) {
            showToast(R.string.gp_game_no_net)
        }
    }

    /**
     * Signs in through WeChat. The WeChat SDK is not part of this build, so the user is told and
     * the sign-in goes on with the SMS code.
     */
    fun startWxLoginProcess() {
        showToast(R.string.login_wx_unavailable)
        loginByPhone()
    }

    /** The one-tap (carrier) sign-in; when it isn't available the login page opens again. */
    fun oneKeyLogin() {
        UserCenterEngine.getInstance().checkOrLogin()
    }

    fun goToRegister() {
        startActivity(Intent(this, AccountRegisterActivity::class.java))
    }

    /** The server wants the number verified first (error 1035): the verification page for [phone]. */
    fun goToVerifyPage(phone: String) {
        val intent = Intent(this, AccountVerifyCodeActivity::class.java)
        intent.putExtra("phone_number", phone)
        startActivity(intent)
    }

    fun showConfirmDialog(title: String, message: String, ok: String, cancel: String, callback: DialogClickCallback) {
        val builder = DialogBuilder()
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveText(ok)
        builder.setNegativeText(cancel)
        builder.setCallback(callback)
        builder.show(this)
    }

    companion object {
        private const val PHONE_LENGTH = 11

        /** The number of the last phone sign-in, shown again on the login page. */
        private const val KEY_ACCOUNT = "PHONE_VERIFY_CODE_ACCOUNT"
    }
}
