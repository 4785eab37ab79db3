/*
 * Phone-number-plus-SMS-code login screen: the phone field is prefilled with the value stored
 * under KEY_ACCOUNT, and the agreement checkbox starts selected only when AppFlags allows it. The
 * send-code link and the login button both require that checkbox, then hand off to requestSmsCode
 * or to the WeChat-or-phone login branch from the base class. The result comes back asynchronously
 * as a LoginResultEvent over EventBus, which is registered in onCreate and unregistered in
 * onDestroy. While the base countdown runs, onCountdownTick and onCountdownFinished toggle the
 * send-code link, and isWaitingSmsCode makes the back key ask for confirmation before leaving.
 */
package com.ll.llgame.module.account.view.activity

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import com.ll.llgame.databinding.ActivityPhoneVerifyCodeLoginBinding
import com.ll.llgame.module.account.view.widget.LoginBottomLayout
import com.shengxin.sxgame.R
import core.game.main.account.open.util.OpenAccountUtil
import core.game.main.account.user.event.LoginResultEvent
import app.usercenter.callback.UserCenterEngine
import app.init.AppFlags
import app.init.ViewJumpManager
import app.channel.UrlConfig
import core.game.main.widget.dialog.callback.DialogClickCallback
import core.game.main.widget.span.ColorClickableSpan
import shared.platform.statistics.report.ReportManager
import core.util.common.StringChecker
import app.util.ToastUtils
import core.util.common.anim.ActivityAnimUtils
import common.utils.tools.storage.SpUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 手机验证码登录
 */
class PhoneVerifyCodeLoginActivity : LoginBaseActivity(), View.OnClickListener {

    /**
     * Assigned in onCreate right after super.onCreate; touching it any earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityPhoneVerifyCodeLoginBinding

    /**
     * GET_SMS_CALLBACK_TYPE is passed as the third argument to requestSmsCode, and KEY_ACCOUNT is
     * only read in this class to prefill the phone field, never written here.
     */
    companion object {
        /**
         * 获取验证码回调
         */
        private const val GET_SMS_CALLBACK_TYPE = 108

        /**
         * 上次一登录账号
         */
        private const val KEY_ACCOUNT = "PHONE_VERIFY_CODE_ACCOUNT"
    }

    private fun onBackButtonClick(view: View?) {
        onBackPressed()
    }

    /**
     * Only the agreement checkbox is checked before requesting a code; an empty phone number still
     * reaches requestSmsCode.
     */
    private fun onSendCodeClick(view: View?) {
        if (!binding.phoneVerifyCodeLoginProtocolAgree.isSelected) {
            ToastUtils.show("请查阅并确认《用户协议》和《隐私政策》")
            return
        }
        ReportManager.getInstance().getReporter().report(2422)
        val phone = binding.phoneVerifyCodeLoginPhone.text
        requestSmsCode(true, phone, GET_SMS_CALLBACK_TYPE)
    }

    private fun onUserAgreementClick(view: View?) {
        ViewJumpManager.openRegisterAgreement(this)
    }

    private fun onPrivacyPolicyClick(view: View?) {
        ViewJumpManager.openWebView(this, getString(R.string.privacy_policy_title), UrlConfig.concealUrl, false, "", false)
    }

    private fun onOverseasPhoneClick(view: View?) {
        ViewJumpManager.openHelpPageWithStat(this,"手机号登录")
    }

    /**
     * On API 23+ this gives dark status bar icons on a white bar; older versions keep the default
     * status bar untouched.
     */
    override fun setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.WHITE
        }
    }

    override fun onInitView() {
        setupViews()
    }

    /**
     * Guards run in order: empty phone, then empty code, then an unaccepted agreement, so only the
     * first failing check shows a toast. The phone and code together decide whether the WeChat
     * process or the phone login runs.
     */
    override fun submitLogin() {
        ReportManager.getInstance().getReporter().report(2423)
        val phone = binding.phoneVerifyCodeLoginPhone.text
        val verifyCode = binding.phoneVerifyCodeLoginVerifyCode.text

        // 校验手机号码
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.register_phone_hint)
            return
        }

        // 校验验证码
        if (TextUtils.isEmpty(verifyCode)) {
            showToast(R.string.register_verified_code_hint)
            return
        }

        if (!binding.phoneVerifyCodeLoginProtocolAgree.isSelected) {
            ToastUtils.show("请查阅并确认《用户协议》和《隐私政策》")
            return
        }

        // Both inputs are passed as read, so OpenAccountUtil alone chooses between the two login
        // paths.
        if (OpenAccountUtil.shouldStartWxLogin(phone, verifyCode)){
            startWxLoginProcess()
        }else{
            loginByPhone()
        }
    }

    fun setupViews() {
        if (!AppFlags.isMajia) {
            binding.phoneVerifyCodeLoginIcon.setImageResource(R.drawable.icon_default_user_login)
        } else {
            binding.phoneVerifyCodeLoginIcon.setImageResource(
                    R.drawable.ic_majia_default_user_login)
        }
        // 底部切换导航栏
        binding.loginBottomLayout.setData(LoginBottomLayout.ButtonConfig()
                .apply {
                    // The mode number and this activity as click listener are handed to
                    // LoginBottomLayout; its entries come back through onClick by view id.
                    mode = 100001
                    clickListener = this@PhoneVerifyCodeLoginActivity
                })
        binding.phoneVerifyCodeLoginTitleBar.setTitleBarBackgroundColor(resources.getColor(android.R.color.white))
        binding.phoneVerifyCodeLoginTitleBar.setLeftImage(R.drawable.icon_black_back) { view: View? -> onBackButtonClick(view) }

        // 设置手机号码
        setupPhoneInputView(binding.phoneVerifyCodeLoginPhone)
        // 设置输入控件的显示
        binding.phoneVerifyCodeLoginPhone.setInputType(InputType.TYPE_CLASS_NUMBER)
        binding.phoneVerifyCodeLoginVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER)

        // 设置上次登录的账号
        val account: String? = SpUtil.getString(KEY_ACCOUNT, "")
        // The value comes from SpUtil with an empty-string default, so a first launch leaves the
        // field blank.
        if (StringChecker.isNotEmpty(account)) {
            binding.phoneVerifyCodeLoginPhone.setText(account)
            // Putting the cursor at the stored account's length, e.g. 11 for an 11-digit number,
            // places it after the last character.
            binding.phoneVerifyCodeLoginPhone.editText.setSelection(account!!.length)
        }

        // 使得 layout 自动获取焦点能起作用
        binding.phoneVerifyCodeLoginScrollView.descendantFocusability =
                ViewGroup.FOCUS_BEFORE_DESCENDANTS
        binding.phoneVerifyCodeLoginScrollView.isFocusable = true
        binding.phoneVerifyCodeLoginScrollView.isFocusableInTouchMode = true

        // 点击获取验证码
        binding.phoneVerifyCodeLoginVerifyCode.setRightTextClickListener(this::onSendCodeClick)
        binding.phoneVerifyCodeLoginPhone.requestFocus()

        binding.phoneVerifyCodeLoginBtn.setOnClickListener(this)

        binding.phoneVerifyCodeLoginProtocolAgree.setOnClickListener(this)

        // 用户协议和授权
        if (AppFlags.isMajia){
            // This flag always starts the checkbox unchecked, whatever agreeProtocolByDefault
            // says.
            binding.phoneVerifyCodeLoginProtocolAgree.isSelected = false
        }else{
            binding.phoneVerifyCodeLoginProtocolAgree.isSelected = AppFlags.agreeProtocolByDefault
        }
        // The span offsets 6–12 and 13–end are fixed character positions in this string resource,
        // so any change to its wording must move them too.
        val agreeString = getString(R.string.register_agree_protocol)
        val ss = SpannableString(agreeString)
        // 设置用户协议的跳转
        ss.setSpan(ColorClickableSpan(resources.getColor(R.color.tips_color), false) { view: View? ->
            onUserAgreementClick(view)
        }, 6, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // 设置隐私政策的跳转
        ss.setSpan(ColorClickableSpan(resources.getColor(R.color.tips_color), false) { view: View? ->
            onPrivacyPolicyClick(view)
        }, 13, ss.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        binding.phoneVerifyCodeLoginProtocolText.text = ss
        val movementMethod = LinkMovementMethod.getInstance()
        // LinkMovementMethod is what makes the ColorClickableSpans receive taps, and the
        // transparent highlight hides the default press background.
        binding.phoneVerifyCodeLoginProtocolText.movementMethod = movementMethod
        binding.phoneVerifyCodeLoginProtocolText.highlightColor = Color.TRANSPARENT

        // 海外手机号登录
        val overseaPhoneStr = "未注册手机验证后自动注册登录，海外手机请联系客服"
        // The string has 24 characters, so the span from index 22 to the end covers only its last
        // two characters, 客服. Editing the text means recomputing that offset.
        val overseaPhoneSpan = SpannableString(overseaPhoneStr)
        overseaPhoneSpan.setSpan(ColorClickableSpan(resources.getColor(R.color.tips_color), false) { view: View? ->
            onOverseasPhoneClick(view)
        }, 22, overseaPhoneSpan.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        binding.phoneVerifyCodeLoginRegisterTips.text = overseaPhoneSpan
        binding.phoneVerifyCodeLoginRegisterTips.movementMethod = LinkMovementMethod.getInstance()
        binding.phoneVerifyCodeLoginRegisterTips.highlightColor = Color.TRANSPARENT
    }

    /**
     * Each back press reports 2422-style event 2421 first; during an SMS wait the dialog takes
     * over and nothing is finished yet. Otherwise the exit is reported with code 2, the same code
     * the dialog's confirm path uses.
     */
    override fun onBackPressed() {
        ReportManager.getInstance().getReporter().report(2421)
        if (isWaitingSmsCode()) {
            showExitConfirmDialog()
        } else {
            finish()
            UserCenterEngine.reportLoginExit(this, 2)
            ActivityAnimUtils.applyExitAnim(this)
        }
    }

    /**
     * The three entry ids come from the bottom layout; each one starts its own flow, closes this
     * screen, and then reports.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.phone_verify_code_login_btn -> {
                // 登录按钮点击
                submitLogin()
            }
            // Each tap flips the selection state and reports 2426 when it becomes selected or 2425
            // when it is cleared.
            R.id.phone_verify_code_login_protocol_agree -> {
                // 用户确认协议
                binding.phoneVerifyCodeLoginProtocolAgree.isSelected = !binding.phoneVerifyCodeLoginProtocolAgree.isSelected
                if (binding.phoneVerifyCodeLoginProtocolAgree.isSelected) {
                    ReportManager.getInstance().getReporter().report(2426)
                } else {
                    ReportManager.getInstance().getReporter().report(2425)
                }
            }
            R.id.default_mode_entry -> {
                ViewJumpManager.openAccountLogin()
                finish()
                ReportManager.getInstance().getReporter().report(2427)
            }
            R.id.channel_login_entry -> {
                oneKeyLogin()
                finish()
                ReportManager.getInstance().getReporter().report(2428)
            }
            R.id.float_login_entry -> {
                goToRegister()
                finish()
                ReportManager.getInstance().getReporter().report(2429)
            }
            else -> {

            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPhoneVerifyCodeLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // EventBus holds this registered subscriber until onDestroy unregisters it, and
        // onLoginResultEvent only fires while it is registered.
        EventBus.getDefault().register(this)
        ReportManager.getInstance().getReporter().report(2420)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called by EventBus on the main thread, so UI changes and finish are allowed here; a null
     * event is ignored.
     */
    @Suppress("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginResultEvent(event: LoginResultEvent?) {
        if (event == null) {
            return
        }
        // The loading indicator is hidden on both branches. Only success closes the screen and
        // reports exit code 1.
        if (event.isSuccess) {
            hideLoading()
            ToastUtils.showRes(R.string.account_login_toast_success)
            finish()
            UserCenterEngine.reportLoginExit(this, 1)
        } else {
            hideLoading()
            when (event.errorCode) {
                // Error 1035 opens the verify page with the phone currently in the field; any
                // other error keeps the user on this screen.
                1035 -> {
                    goToVerifyPage(binding.phoneVerifyCodeLoginPhone.text)
                }
                else -> {
                    // 登录失败, 不关闭页面
                }
            }
        }
    }

    /**
     * Greys out and disables the send-code link and shows the remaining seconds, but only while
     * isCountdownRunning reports true.
     */
    override fun onCountdownTick(seconds: Int) {
        if (isCountdownRunning()) {
            val codeView = binding.phoneVerifyCodeLoginVerifyCode
            codeView.rightTextView.setTextColor(codeView.resources.getColor(R.color.font_gray_ccc))
            codeView.setRightTextEnabled(false)
            codeView.setRightText(getString(R.string.gp_game_input_get_vcode_again, seconds))
        }
    }

    /**
     * Undoes the tick's changes: restores the tips color, re-enables the link and shows the
     * get-again text.
     */
    override fun onCountdownFinished() {
        val codeView = binding.phoneVerifyCodeLoginVerifyCode
        codeView.rightTextView.setTextColor(codeView.resources.getColor(R.color.tips_color))
        codeView.setRightTextEnabled(true)
        codeView.setRightText(getString(R.string.login_get_verified_code_again))
    }

    fun showExitConfirmDialog() {
        val dialogCallback = object : DialogClickCallback() {

            override fun onCancel(dialog: Dialog, context: Context) {
                dialog.dismiss()
            }

            // The countdown is stopped before finish, so no further ticks touch this activity's
            // views after it leaves.
            override fun onConfirm(dialog: Dialog, context: Context) {
                stopCountdown()
                dialog.dismiss()
                finish()
                UserCenterEngine.reportLoginExit(this@PhoneVerifyCodeLoginActivity, 2)
                ActivityAnimUtils.applyExitAnim(this@PhoneVerifyCodeLoginActivity)
            }

        }
        showConfirmDialog(getString(R.string.tips), getString(R.string.gp_user_sms_code_back_confirm_tips),
                getString(R.string.ok), getString(R.string.cancel), dialogCallback)
    }
}
