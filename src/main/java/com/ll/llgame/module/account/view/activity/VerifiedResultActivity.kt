/*
 * Shows the stored real name and ID number from UserInfoManager as read-only text under the
 * certification title. onCreate inflates the binding, then init wires the back button and fills
 * the two fields once. The values are not refreshed while the activity stays open.
 */
package com.ll.llgame.module.account.view.activity

import android.os.Bundle
import com.ll.llgame.databinding.ActivityNameCertifyResultBinding
import com.shengxin.sxgame.R
import app.init.UserInfoManager

/**
 * 实名认证结果页
 */
class VerifiedResultActivity : GPUserBaseActivity() {
  private lateinit var binding: ActivityNameCertifyResultBinding

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityNameCertifyResultBinding.inflate(layoutInflater)
    setContentView(binding.root)
    init()
  }

  private fun init() {
    binding.activityNameCertifyResultTitleBar.setLeftImgOnClickListener {
      onBackPressed()
    }
    showCertifyInfo()
  }

  private fun showCertifyInfo() {
    binding.activityNameCertifyResultTitleBar.setTitle(R.string.my_info_certify_name_title)
    binding.activityNameCertifyResultIdNum.text = UserInfoManager.userInfo.realId
    binding.activityNameCertifyResultRealName.text = UserInfoManager.userInfo.realName
  }
}
