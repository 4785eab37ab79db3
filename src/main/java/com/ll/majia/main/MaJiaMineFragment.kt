/*
 * Shows a profile page with the user's avatar, nickname and ID, sends taps on its entries to other
 * screens through ViewJumpManager, and manages an app update entry. onCreateView assigns binding
 * and registers the fragment with UserCenterEngine, and onDestroy unregisters it. Login changes
 * reach onStateChanged and redraw the header through updateUserInfo. onViewCreated runs initView
 * and then bindClickListeners, and both depend on binding being assigned already. A
 * SettingsViewModel's check state drives the host activity's loading indicator and refreshes the
 * update entry when a check finishes.
 */
package com.ll.majia.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import app.channel.UrlConfig
import common.util.AppContext
import app.init.AppFlags
import app.init.UpdateChecker
import app.init.UserInfoManager
import app.init.ViewJumpManager
import app.usercenter.callback.UserCenterEngine
import app.usercenter.callback.UserStateObserver
import app.util.DeviceUtils
import com.ll.llgame.databinding.FragmentMajiaMineBinding
import com.ll.llgame.module.common.view.fragment.BasePageFragment
import com.ll.llgame.module.settings.viewmodel.SettingsViewModel
import com.ll.llgame.view.activity.BaseActivity
import com.shengxin.sxgame.R

class MaJiaMineFragment() : BasePageFragment(), UserStateObserver {

    /**
     * Assigned in onCreateView; any call that reads it earlier, including an early onStateChanged,
     * would throw UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentMajiaMineBinding
    lateinit var settingsViewModel: SettingsViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMajiaMineBinding.inflate(layoutInflater, container, false)

        // Registered only after binding is set, so a state callback from here on can safely update
        // the views.
        UserCenterEngine.getLazyInstance().addObserver(this)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        UserCenterEngine.getLazyInstance().removeObserver(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        bindClickListeners()
    }

    override fun onStateChanged(state: Int) {
        // Only state 2 counts as signed out; for example, 2 gives updateUserInfo(false), and 0 or
        // 1 gives updateUserInfo(true).
        updateUserInfo(state != 2)
    }

    /**
     * The buy and sell sections differ only in their arguments: openLLMaJia gets 1 for buying and
     * 2 for selling, and openExchangeRecord gets 0 and 1. Both after-sale entries open the same
     * faqUrl.
     */
    fun bindClickListeners() {
        //个人信息
        binding.userHeadImage.setOnClickListener { ViewJumpManager.openMyInfo() }
        binding.userNickName.setOnClickListener { ViewJumpManager.openMyInfo() }

        //我的收藏
        binding.myFavorite.setOnClickListener { ViewJumpManager.openMyFavoriteAccount() }

        //交易声明
        binding.tradeStatement.setOnClickListener {
            ViewJumpManager.openWebView(
                context, "交易声明", UrlConfig.statementUrl, true
            )
        }

        //我要交易 - 我要买号
        binding.buyAccount.setOnClickListener { ViewJumpManager.openLLMaJia(context, 1) }
        //我要交易 - 购买记录
        binding.buyRecord.setOnClickListener { ViewJumpManager.openExchangeRecord(0) }
        //我要交易 - 售后服务
        binding.buyAfterSale.setOnClickListener {
            ViewJumpManager.openWebView(
                context, "", UrlConfig.faqUrl
            )
        }
        //我要交易 - 常用问题
        binding.buyFaq.setOnClickListener {
            ViewJumpManager.openWebView(
                context, "", UrlConfig.faqUseUrl
            )
        }

        //我要卖号 - 我要卖号
        binding.sellAccount.setOnClickListener { ViewJumpManager.openLLMaJia(context, 2) }
        //我要卖号 - 购买记录
        binding.sellRecord.setOnClickListener { ViewJumpManager.openExchangeRecord(1) }
        //我要卖号 - 售后服务
        binding.sellAfterSale.setOnClickListener {
            ViewJumpManager.openWebView(
                context, "", UrlConfig.faqUrl
            )
        }
        //我要卖号 - 银行收益
        binding.sellIncome.setOnClickListener { ViewJumpManager.openExchangeIncome() }

    }

    fun initView() {
        val statusBarHeight = DeviceUtils.getStatusBarHeight(activity)

        // 状态栏占位区域需要高度
        val layoutParams = binding.topLayout.layoutParams as LinearLayout.LayoutParams
        // The status bar height is added to the existing top margin rather than replacing it, for
        // example 16 + 72 gives 88.
        layoutParams.setMargins(
            layoutParams.leftMargin, layoutParams.topMargin + statusBarHeight,
            layoutParams.rightMargin, layoutParams.bottomMargin
        )

        // Draws the header from the current login state before any observer callback arrives.
        updateUserInfo(UserInfoManager.getUserInfo().isLoggedIn())

        binding.updateEntry
            .setup(AppContext.resolve(context), false)

        setRefreshing(UpdateChecker.isUpdateAvailable())
        // This check runs after setRefreshing, so when hideUpdateEntry is set the entry ends up
        // GONE here whatever setRefreshing chose.
        if (AppFlags.hideUpdateEntry) {
            binding.updateEntry.visibility = View.GONE
        }
        // settings
        settingsViewModel = ViewModelProvider(this).get(SettingsViewModel::class.java)
        settingsViewModel.getCheckStateLiveData().observe(viewLifecycleOwner, { model ->
            when (model.checkUpdateState) {
                // State 1 means a check is running. State 2 closes the loader and re-reads whether
                // an update is available. Other values are ignored. The cast requires the host
                // activity to be a BaseActivity.
                1 -> {
                    (activity as BaseActivity).showLoading()
                }
                2 -> {
                    (activity as BaseActivity).dismissLoading()
                    setRefreshing(UpdateChecker.isUpdateAvailable())
                }
            }
        })
        settingsViewModel.getCheckResultLiveData().observe(viewLifecycleOwner, { bindResult ->
            UpdateChecker.showCheckUpdateResult(
                context, bindResult.result
            )
        })
        // Ties data-binding updates to the view lifecycle so the layout's viewModel expressions
        // follow LiveData changes.
        binding.setLifecycleOwner(viewLifecycleOwner)
        binding.viewModel = settingsViewModel
    }

    fun setRefreshing(refreshing: Boolean) {
        if (refreshing) {
            binding.updateEntry.show()
        } else {
            binding.updateEntry.hide()
        }
    }

    fun updateUserInfo(isSignStatus: Boolean) {
        if (isSignStatus) {
            val userInfo = UserInfoManager.getUserInfo()
            binding.userHeadImage.loadImage(userInfo.getHeadImgUrl(), R.drawable.icon_default_user_header)
            val name = userInfo.getNickName()
            // An empty nickname falls back to the default_user_name string.
            binding.userNickName.text = if (name.isEmpty()) resources.getString(R.string.default_user_name) else name
            binding.userId.text = String.format("ID：%s", UserInfoManager.getUserInfo().userName)
            binding.userId.visibility = View.VISIBLE
        } else {
            // The signed-out branch shows the default avatar, puts the login prompt in the
            // nickname field and hides the ID row.
            binding.userHeadImage.loadImage("", R.drawable.icon_default_user_header)
            binding.userNickName.setText(R.string.main_mine_login_now_tips)
            binding.userId.visibility = View.GONE
        }
    }
}
