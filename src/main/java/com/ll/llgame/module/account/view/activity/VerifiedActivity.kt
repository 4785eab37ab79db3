/*
 * Lets the user submit a real name and ID number for certification, and reflects the current
 * certification state held in UserInfoManager. onCreate binds the layout and wires the back and
 * submit clicks, then showCertifyStatus fills in the fields and labels the button by
 * realNameStatus. On submit, checkInputAndSubmit rejects an empty field with a toast and a report.
 * Otherwise requestVerify sends the request through AccountApi behind a loading dialog. The
 * callback reports the outcome keyed on the status read before the request, and on result 0 it
 * refreshes the user info and finishes the activity.
 */
package com.ll.llgame.module.account.view.activity

import android.os.Bundle
import android.text.TextUtils
import com.ll.llgame.databinding.ActivityNameCertifyBinding
import com.shengxin.sxgame.R
import base.proto.model.XXAccountProto
import proto.PlatformType
import proto.net.ChatDataCallback
import proto.net.ChatDataWrapper
import proto.net.ResponseWrapper
import shared.platform.statistics.report.ReportManager
import base.app.common.net.api.account.AccountApi
import app.dialog.LoadingDialogs
import app.util.ToastUtils
import base.util.common.activity.ActivityHelper
import app.util.log.Logger
import app.channel.AdConfig
import app.init.UserInfoManager
import app.usercenter.callback.UserCenterEngine
import base.app.common.util.event.EventCodes

/**
 * 个人认证
 */
class VerifiedActivity : GPUserBaseActivity() {
  /**
   * Assigned in onCreate before init or showCertifyStatus run, so every later method can read it;
   * touching it earlier throws.
   */
  private lateinit var binding: ActivityNameCertifyBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityNameCertifyBinding.inflate(layoutInflater)
    setContentView(binding.root)
    init()
    showCertifyStatus()
  }

  private fun init() {
    binding.activityNameCertifyTitleBar.setLeftImgOnClickListener {
      onBackPressed()
    }
    addInputView(binding.activityNameCertifyInputIdNum)
    bindSubmitClick()
  }

  /**
   * 绑定提交按钮
   */
  private fun bindSubmitClick() {
    binding.activityNameCertifySubmit.setOnClickListener {
      checkInputAndSubmit()
    }
  }

  /**
   * 检查输入并提交审核
   */
  private fun checkInputAndSubmit() {
    // Read once here; only statuses 0 and 1 send a report, so any other status, such as 3, just
    // shows the toast and returns.
    val status = UserInfoManager.userInfo.realNameStatus
    if (TextUtils.isEmpty(binding.activityNameCertifyInputRealName.text)) {
      // 没有填写姓名
      showToast(R.string.login_forget_real_name_not_null)
      when (status) {
        0 -> {
          ReportManager.getInstance().obtainEvent().apply {
            put("state", "失败")
            report(2129)
          }
        }
        1 -> {
          ReportManager.getInstance().obtainEvent().apply {
            put("state", "失败")
            report(EventCodes.CERTIFY_FAIL)
          }
        }
      }

      return
    }

    if (TextUtils.isEmpty(binding.activityNameCertifyInputIdNum.text)) {
      // 没有填写身份证号
      showToast(R.string.login_forget_idNum_not_null)
      when (status) {
        0 -> {
          ReportManager.getInstance().obtainEvent().apply {
            put("state", "失败")
            report(2129)
          }
        }
        1 -> {
          ReportManager.getInstance().obtainEvent().apply {
            put("state", "失败")
            report(EventCodes.CERTIFY_FAIL)
          }
        }
      }

      return
    }

    // Both values are non-empty at this point because of the two checks above; TextUtils.isEmpty
    // only checks for null or zero length, so whitespace-only input still gets through.
    val name = binding.activityNameCertifyInputRealName.text
    val idNum = binding.activityNameCertifyInputIdNum.text
    requestVerify(name, idNum)
  }

  /**
   * 请求认证
   */
  private fun requestVerify(name: String, idNum: String) {
    // Captured before the request so that the report in the callback is keyed on the status at
    // submit time, not on any value updateUserInfo writes later.
    val realNameStatus = UserInfoManager.userInfo.realNameStatus
    showLoading(
      AccountApi.requestRealNameCertify(
        name, idNum, "", "",
        ChatDataWrapper(object : ChatDataCallback {
          override fun onFailure(wrapper: ResponseWrapper) {
            dismissLoading()
            showToast(R.string.gp_game_no_net)
            UserCenterEngine.getInstance().notifyRealName(2)
            ReportManager.getInstance().obtainEvent().apply {
              put("state", "失败")
              report(EventCodes.CERTIFY_FAIL)
            }
          }

          override fun onProgress(i: Int, progress: Int) {}

          override fun onSuccess(wrapper: ResponseWrapper) {
            // A null payload goes through onFailure, which dismisses the loading dialog, shows the
            // no-network toast and sends the fail report.
            if (wrapper.data == null) {
              onFailure(wrapper)
              return
            }

            Logger.e("VerifiedActivity","result code : ${wrapper.resultCode}")
            dismissLoading()

            val data =
              wrapper.data as XXAccountProto
            Logger.e("VerifiedActivity","proto code : ${data.result}")
            // Any of these codes shows the account error dialog and returns without sending a
            // report or calling notifyRealName.
            if(wrapper.code==1001 || data.result == 1032 || data.result == 1004){
              LoadingDialogs.showAccountErrorDialog(this@VerifiedActivity)
              return
            }
            // Starts as 失败 and changes only when result is 0; the report below reuses this value.
            var state = "失败"
            if (data.result == 0) {
              // 成功
              state = "成功"
              onVerifySuccess(data.errorMsg)
            } else {
              // 失败
              if (!TextUtils.isEmpty(data.errorMsg)) {
                showToastText(data.errorMsg)
              } else {
                showToast(R.string.gp_game_no_net)
              }

              UserCenterEngine.getInstance()
                .notifyRealName(2)
            }
            // Example: status 0 with result 0 reports event 2129 with state 成功, while status 3
            // sends no report at all.
            when (realNameStatus) {
              0 -> {
                ReportManager.getInstance().obtainEvent().apply {
                  put("state", state)
                  report(2129)
                }
              }
              1 -> {
                ReportManager.getInstance().obtainEvent().apply {
                  put("state", state)
                  report(EventCodes.CERTIFY_FAIL)
                }
              }
            }
          }
        }, this)
      )
    )
  }

  /**
   * The refresh is handed a CertifyCallback, and finish is called right after, so the callback
   * sends the refreshed-state notifications, not this activity.
   */
  private fun onVerifySuccess(msg: String) {
    // 认证成功, 更新信息
    UserInfoManager.updateUserInfo(CertifyCallback())
    if (TextUtils.isEmpty(msg)) {
      ToastUtils.show("提交成功")
    } else {
      ToastUtils.show(msg)
    }

    finish()
  }

  /**
   * 认证回调
   */
  class CertifyCallback : UserInfoManager.UserInfoListener {
    /**
     * A nested class, not an inner one, so it keeps no reference to the activity, which finishes
     * right after starting the refresh.
     */
    override fun onSuccess() {
      // 认证成功, 刷新信息
      UserCenterEngine.getInstance().postNotifyObservers(3)
      UserCenterEngine.getInstance().notifyRealName(0)
    }

    override fun onFailure() {
      // do nothing
    }
  }

  /**
   * Called once from onCreate; it reads from UserInfoManager and does not react to later changes.
   */
  private fun showCertifyStatus() {
    binding.activityNameCertifyTitleBar.setTitle(R.string.my_info_certify_name_title)
    binding.activityNameCertifyInputRealName.text = UserInfoManager.userInfo.realName
    binding.activityNameCertifyInputIdNum.text = UserInfoManager.userInfo.realId
    binding.activityNameCertifyInputIdNum.setDivider(8)
    // Enabled first so that only status 3 leaves the button disabled; any status other than 0, 1
    // or 3 keeps whatever label the layout sets.
    binding.activityNameCertifySubmit.isEnabled = true
    val status = UserInfoManager.userInfo.realNameStatus
    when (status) {
      0 -> {
        binding.activityNameCertifySubmit.text = "提交"
      }

      1 -> {
        // 认证成功
        if (AdConfig.productType === PlatformType.PI_XXAppStore) {
          // 应用商店不限制修改
          binding.activityNameCertifySubmit.text = "修改"
        } else {
          binding.activityNameCertifySubmit.text = "修改(仅限一次)"
        }
      }
      3 -> {
        // 认证中
        binding.activityNameCertifySubmit.text = "提交中"
        binding.activityNameCertifySubmit.isEnabled = false
        binding.activityNameCertifyInputRealName.isEnabled = false
        binding.activityNameCertifyInputIdNum.isEnabled = false
      }
    }
  }

  /**
   * notifyRealName(1) is sent only while the stored realName is empty. The soft keyboard is hidden
   * before super closes the activity.
   */
  override fun onBackPressed() {
    if (TextUtils.isEmpty(UserInfoManager.userInfo.realName)) {
      // 还未实名认证
      UserCenterEngine.getInstance().notifyRealName(1)
    }
    ActivityHelper.hideSoftInput(this)
    super.onBackPressed()
  }
}
