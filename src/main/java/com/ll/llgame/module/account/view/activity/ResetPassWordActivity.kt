/*
 * Changes the password of the logged-in user in one of two modes, chosen by whether
 * UserInfoManager holds a phone number. With a phone number, the original-password field is hidden
 * and an SMS code from requestSmsCode is required. Without one, the phone and code fields are
 * hidden and the old password is used instead. submitResetPassword validates the inputs and then
 * calls exactly one of three base-class reset methods; an intent extra type of 4 takes priority
 * over both modes. The countdown callbacks only restyle the code field's right-hand text.
 */
package com.ll.llgame.module.account.view.activity

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import com.ll.llgame.databinding.ActivityResetPasswordBinding
import com.shengxin.sxgame.R
import core.game.main.account.user.util.PasswordRule
import app.init.UserInfoManager
import app.util.StringFormatter

/**
 * 重置密码页面（修改密码）:
 * 1. 有手机号：手机验证码方式
 * 2. 无手机号：原密码方式
 */
class ResetPassWordActivity : GPUserBaseActivity(), View.OnClickListener {

    lateinit var binding: ActivityResetPasswordBinding

    companion object {
        /**
         * 获取验证码回调
         */
        private const val GET_SMS_CALLBACK_TYPE = 103
    }

    /**
     * Uses the stored phone number when there is one; otherwise it sends whatever text is in the
     * phone field.
     */
    private fun onSendCodeClick(view: View?) {
        //点击获取验证码触发发送验证码流程
        requestSmsCode(false,
                //如果拿不到手机号就让用户输入
                if (TextUtils.isEmpty(UserInfoManager.getUserInfo().phoneNum)) {
            binding.resetPasswordPhone.text.toString()
        } else {
            UserInfoManager.getUserInfo().phoneNum
        }, GET_SMS_CALLBACK_TYPE)
    }

    fun initTitleBar() {
        binding.resetPasswordTitleBar.setTitle(R.string.reset_password_title)
        binding.resetPasswordTitleBar.setLeftImgOnClickListener(this)
    }

    fun initViews() {
        initTitleBar()
    }

    /**
     * Run once from onCreate, after the binding exists. The empty-or-not check on phoneNum here
     * must match the same check in submitResetPassword so the validated fields are the ones that
     * are visible.
     */
    fun setupInputViews() {
        if (!TextUtils.isEmpty(UserInfoManager.getUserInfo().phoneNum)) {
            //拿到了手机号
            binding.resetPasswordOrigin.visibility = View.GONE
            binding.resetPasswordPhone.text = getString(R.string.phone_num,
                StringFormatter.formatPhone(UserInfoManager.getUserInfo().phoneNum))

            binding.resetPasswordSmsCode.setRightTextClickListener(this::onSendCodeClick)

        } else {
            //拿不到
            binding.resetPasswordOrigin.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            binding.resetPasswordPhone.visibility = View.GONE
            binding.resetPasswordSmsCode.visibility = View.GONE
            setupInputView(binding.resetPasswordOrigin)
        }

        binding.resetPasswordNew.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        binding.resetPasswordConfirm.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        // Only the confirm field gets setDivider(8), and the send-code listener is attached only
        // in phone mode.
        binding.resetPasswordConfirm.setDivider(8)
        setupInputView(binding.resetPasswordNew)
        setupInputView(binding.resetPasswordConfirm)
        binding.resetPasswordSubmit.setOnClickListener(this)
    }

    /**
     * Checks stop at the first failure: code or old password, then new password empty, confirm
     * empty, mismatch, and PasswordRule. For example, "abc123" against "abc124" stops at
     * password_not_same before the rule is checked.
     */
    fun submitResetPassword() {
        val originPassword = binding.resetPasswordOrigin.text
        val newPassword = binding.resetPasswordNew.text
        val reNewPassword = binding.resetPasswordConfirm.text

        if (!TextUtils.isEmpty(UserInfoManager.getUserInfo().phoneNum)) {
            // The trim lambda strips spaces and control characters from both ends, so a code of
            // only spaces counts as empty and " 1234 " is sent as "1234".
            if (TextUtils.isEmpty(binding.resetPasswordSmsCode.text.trim { it <= ' ' })) {
                showToast(R.string.login_forget_sms_code_not_null)
                return
            }
        } else if (TextUtils.isEmpty(originPassword)) {
            showToast(R.string.origin_password_null_toast)
            return
        }
        if (TextUtils.isEmpty(newPassword)) {
            showToast(R.string.new_password_null_toast)
            return
        }
        if (TextUtils.isEmpty(reNewPassword)) {
            showToast(R.string.confirm_password_can_not_empty)
            return
        }
        if (newPassword != reNewPassword) {
            showToast(R.string.password_not_same)
            return
        }
        if (!PasswordRule.isValid(newPassword)) {
            showToast(R.string.password_rule_desc)
            return
        }
        // A missing extra defaults to 0, which falls through to the phone/original-password
        // choice; type 4 sends the new password, phone number and trimmed code for the
        // phone-change reset.
        if (intent.getIntExtra("type", 0) == 4) {
            resetPasswordForPhoneChange(newPassword,
                    UserInfoManager.getUserInfo().phoneNum,
                    binding.resetPasswordSmsCode.text.trim { it <= ' ' })
        } else if (!TextUtils.isEmpty(UserInfoManager.getUserInfo().phoneNum)){
            //拿到了手机号
            resetPasswordBySmsCode(newPassword,
                UserInfoManager.getUserInfo().phoneNum,
                binding.resetPasswordSmsCode.text.trim { it <= ' ' })
        }else {
            resetPasswordByOriginPassword(newPassword, originPassword)
            //其他情况用原密码修改密码
        }
    }

    /**
     * left_img is the title bar's back image, wired in initTitleBar, and it simply closes the
     * page.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.reset_password_submit -> submitResetPassword()
            R.id.left_img -> {
                finish()
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityResetPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        setupInputViews()
    }

    /**
     * Unlike the login screen, this only changes the right text and its color; the enabled state
     * is left alone.
     */
    override fun onCountdownTick(seconds: Int) {
        if (isCountdownRunning()) {
            val codeView = binding.resetPasswordSmsCode
            codeView.setRightText(getString(R.string.gp_game_input_get_vcode_again, seconds))
            codeView.rightTextView.setTextColor(codeView.resources.getColor(R.color.font_gray_999))
        }
    }

    override fun onCountdownFinished() {
        val codeView = binding.resetPasswordSmsCode
        codeView.setRightText(getString(R.string.login_get_verified_code_again))
        codeView.rightTextView.setTextColor(codeView.resources.getColor(R.color.common_blue))
    }
}
