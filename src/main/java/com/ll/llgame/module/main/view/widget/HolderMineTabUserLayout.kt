/*
 * Shows the signed-in user's header on the "mine" tab: avatar, nickname, label chips, voucher,
 * gift and wallet figures, and a grid of entrance tiles that open other screens when tapped. The
 * host calls setData with a HolderMineTabUserLayoutData to fill the figures, while the view also
 * listens to UserCenterEngine so a logout resets it to the logged-out look without waiting for new
 * data. Every tap goes through the single onClick, which chooses a destination and a report event
 * from the view id. Registration with UserCenterEngine starts in the constructor and is then
 * switched off and on by the detach and attach callbacks.
 */
package com.ll.llgame.module.main.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.ll.llgame.databinding.MineTabUserInfoLayoutBinding
import com.ll.llgame.module.main.model.HolderMineTabUserLayoutData
import com.shengxin.sxgame.R
import proto.PlatformType
import shared.platform.statistics.report.ReportManager
import app.channel.AdConfig
import app.channel.UrlConfig
import app.init.AppFlags
import app.init.InitManager
import app.init.UserInfoManager
import app.init.ViewJumpManager
import app.usercenter.callback.UserCenterEngine
import app.usercenter.callback.UserStateObserver
import common.game.core.ui.view.widget.label.UserLabelView
import common.game.core.util.PriceUtil
import shared.app.main.report.ids.ReportEventIds as ReportIds
import common.util.AppContext
import app.base.util.DensityUtils

class HolderMineTabUserLayout(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs), View.OnClickListener, UserStateObserver {
    
    private val binding = MineTabUserInfoLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Maps entrance ids to their tiles, filled in initViews with the keys 6, 8, 9, 13, 14, 15 and
     * 16, so that refreshEntranceItems can find a tile from an id in
     * AdConfig.MINE_FRAGMENT_ENTRANCE_IDS.
     */
    private val map = HashMap<Int, MineTabEntranceItem>()
    /**
     * True while this view is registered with UserCenterEngine.
     */
    private var isObserving = true
    
    init {
        initViews()
    }
    
    /**
     * Registers the observer, sets labels and icons, records each entrance tile in map, binds
     * clicks and refreshes the tiles, then hides entries according to the app flags. Views hidden
     * here keep their click listeners; they simply cannot be tapped while GONE.
     */
    fun initViews() {
        UserCenterEngine.getLazyInstance().addObserver(this)
        binding.fragmentMineUserHead.setOval(true)
        binding.mineVoucher.apply {
            setLabel(context.resources.getString(R.string.mine_tab_voucher))
            setBottomRightImage(R.drawable.ic_person_voucher)
        }
        binding.mineGift.apply {
            setLabel(AppContext.getContext().getString(R.string.gift))
            setBottomRightImage(R.drawable.ic_person_gift)
        }
        binding.mineWallet.apply {
            setLabel(AppContext.getContext().getString(R.string.wallet))
            setBottomRightImage(R.drawable.ic_person_wallet)
        }
        binding.mineTabEntrance.apply {
            mineTabEntranceRebate.apply {
                setImage(R.drawable.icon_mine_tab_rebates, "游戏返利",this@HolderMineTabUserLayout)
                map[8] = this
            }
            mineTabEntranceAccountExchange.apply {
                setImage(R.drawable.icon_mine_tab_account_exchange, "小号回收",this@HolderMineTabUserLayout)
                map[9] = this
            }
            mineTabEntranceWechat.apply {
                setImage(R.drawable.icon_mine_tab_wechat, "微信提醒", this@HolderMineTabUserLayout)
                map[6] = this
            }
            mineTabEntranceAccountManager.apply {
                setImage(R.drawable.icon_mint_tab_account_manager, "小号管理",this@HolderMineTabUserLayout)
                map[16] = this
            }
            mineTabEntranceProtect.apply {
                setImage(R.drawable.icon_mine_tab_protect, "反诈宣传", this@HolderMineTabUserLayout)
                map[13] = this
            }
            mineTabEntranceMyChat.apply {
                setImage(R.drawable.icon_mine_tab_chat ,"我的群聊",this@HolderMineTabUserLayout)
                map[14] = this
            }
            mineTabEntranceReward.apply {
                setImage(R.drawable.icon_mine_tab_reward, "我的奖品",this@HolderMineTabUserLayout)
                map[15] = this
            }
        }
        bindClickListeners()
        refreshEntranceItems()

        if (AppFlags.IS_LITE_MODE) {
            binding.mineVoucher.visibility = GONE
            binding.mineGift.visibility = GONE
            binding.mineWallet.visibility = GONE
            binding.mineTabEntrance.apply {
                mineTabEntranceRebate.visibility = GONE
                mineTabEntranceWechat.visibility = GONE
                mineTabEntranceAccountManager.visibility = GONE
            }
        }
        if (AppFlags.IS_WALLET_HIDDEN) {
            binding.mineWallet.visibility = GONE
        }
        if (!AppFlags.entranceSwitch.isExtraEntranceEnabled()) {
            binding.mineTabEntrance.mineTabEntranceRebate.visibility = GONE
        }
        // Clears any figures right away when nobody is logged in, so no empty cells appear before
        // setData is first called.
        if (!UserInfoManager.getUserInfo().isLoggedIn) {
            showLoggedOutState()
        }
    }
    
    /**
     * Resets the header to placeholders, with zero counts, "0.00" for the wallet and no label
     * chips. setData also calls it for a logged-in user whose data is not yet loaded.
     */
    fun showLoggedOutState() {
        binding.userLabelLayout.removeAllViews()
        binding.userLabelLayout.visibility = View.GONE
        binding.mineVoucher.setValueText("0")
        binding.mineGift.setNumText("0")
        binding.mineWallet.setValueText("0.00")
    }
    
    fun bindClickListeners() {
        binding.mineVoucher.setOnClickListener(this)
        binding.mineGift.setOnClickListener(this)
        binding.mineWallet.setOnClickListener(this)
        binding.fragmentMineUserHead.setOnClickListener(this)
        binding.fragmentMineUserNickname.setOnClickListener(this)
    }
    
    /**
     * Clears the label container before adding, so repeated setData calls do not stack duplicate
     * chips. The month-card chip comes first and is left out when the product type is
     * PI_XXAppStore; the user-type chip is always added.
     */
    private fun setUserLabel(userAd: HolderMineTabUserLayoutData) {
        binding.userLabelLayout.visibility = View.VISIBLE
        binding.userLabelLayout.removeAllViews()
        if (PlatformType.PI_XXAppStore != AdConfig.productType) {
            val monthCardLabel = UserLabelView(context).apply {
                setMonthCardLabel(userAd.monthCardInfo) {
                    ViewJumpManager.openWebView(context, "月卡", UrlConfig.mcardUrl)
                    ReportManager.getInstance().createEvent().report(2157)
                }
            }
            binding.userLabelLayout.addView(monthCardLabel.getView())
        }

        val userTypeLabel = UserLabelView(context).apply {
            setUserTypeLabel(userAd.userType, userAd.userTypeName)
        }
        binding.userLabelLayout.addView(userTypeLabel.getView())
    }
    
    /**
     * Falls back to the default-name string resource when the stored nickname is empty.
     */
    private fun getNickName(): String {
        var name = UserInfoManager.getUserInfo().nickName
        if (name.isEmpty()) {
            name = resources.getString(R.string.default_user_name)
        }
        return name
    }
    
    /**
     * Tells taps apart by view id alone, and each branch opens a screen and then reports an event.
     * A tapped view whose id matches no branch does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // Avatar and nickname share one destination: the settings page in lite mode, otherwise
            // the user's community page opened with their uin.
            R.id.fragment_mine_user_head,R.id.fragment_mine_user_nickname -> {
                if (AppFlags.IS_LITE_MODE) {
                    ViewJumpManager.openSettings()
                } else {
                    ViewJumpManager.openCommunityPage(UserInfoManager.getUserInfo().uin, true, "我的tab")
                }
                ReportManager.getInstance().createEvent().report(2100)
            }
            R.id.mine_voucher -> {
                ViewJumpManager.openVoucherCenter()
                ReportManager.getInstance().createEvent().report(2103)
            }
            R.id.mine_wallet -> {
                ViewJumpManager.openRechargeAfterLogin(AppContext.getContext(), null)
                ReportManager.getInstance().createEvent().report(2106)
            }
            R.id.mine_gift -> {
                ViewJumpManager.openMyGift(AppContext.getContext())
                ReportManager.getInstance().createEvent().report(2104)
            }
            R.id.mine_tab_entrance_rebate -> {
                ViewJumpManager.openWebView(context, "游戏返利", UrlConfig.rebateUrl)
                ReportManager.getInstance().createEvent().report(ReportIds.MINE_TAB_ENTRANCE_REBATE)
            }
            R.id.mine_tab_entrance_account_exchange -> {
                ViewJumpManager.openAccountRecycle()
                val eventBuilder = ReportManager.getInstance().createEvent()
                eventBuilder.addParam("page", "我的Tab")
                eventBuilder.report(2958)
            }
            R.id.mine_tab_entrance_wechat -> {
                ViewJumpManager.openWebViewDefault()
                val eventBuilder = ReportManager.getInstance().createEvent()
                eventBuilder.addParam("page", "我的tab")
                eventBuilder.report(2170)
            }
            R.id.mine_tab_entrance_account_manager -> {
                ViewJumpManager.openWebView(context, "", UrlConfig.accountManageUrl)
                ReportManager.getInstance().createEvent().report(ReportIds.MINE_TAB_ENTRANCE_ACCOUNT_MANAGER)
            }
            R.id.mine_tab_entrance_protect -> {
                ViewJumpManager.openWebView(context, "每日有奖话题", UrlConfig.dailyTopicUrl)
                ReportManager.getInstance().createEvent().report(2253)
            }
            R.id.mine_tab_entrance_my_chat -> {
                // Registers InitManager's account listeners before the chat screen opens if that
                // has not been done yet; the flag check keeps them from being registered twice.
                if (!InitManager.isListenersRegistered) {
                    InitManager.registerAccountListeners()
                }
                ViewJumpManager.openMyChat()
                ReportManager.getInstance().createEvent().report(ReportIds.MINE_TAB_ENTRANCE_MY_CHAT)
            }
            R.id.mine_tab_entrance_reward -> {
                ViewJumpManager.openMyAward()
                ReportManager.getInstance().createEvent().report(2224)
            }
        }
    }
    
    /**
     * Fills the header for the current login state. Counts are shown only when the user is logged
     * in and data.isDataLoaded is true; in every other case the placeholders from
     * showLoggedOutState are used.
     */
    fun setData(data: HolderMineTabUserLayoutData) {
        if (UserInfoManager.getUserInfo().isLoggedIn) {
            binding.fragmentMineUserHead.displayImage(UserInfoManager.getUserInfo().headImgUrl, R.drawable.icon_default_user_header)
            binding.fragmentMineUserNickname.setText(getNickName())
            // The nickname's maximum width can only be worked out after layout, once
            // userInfoEndView has a measured width, so a one-shot global-layout listener does the
            // work and then removes itself.
            binding.fragmentMineUserNickname.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Worked example: a screen of 1080 px with common_padding 30 gives 1020;
                    // subtracting an end view 200 px wide with a 20 px left margin, a head right
                    // margin of 24 and name margins of 10 and 10 leaves 756 px for the nickname.
                    val maxNameWidth = screenWidth - 2 * resources.getDimensionPixelSize(R.dimen.common_padding) -
                            binding.userInfoEndView.width -
                            (binding.userInfoEndView.layoutParams as MarginLayoutParams).leftMargin - (binding.fragmentMineUserHead.layoutParams as MarginLayoutParams).rightMargin - (binding.userNameLayout.layoutParams as MarginLayoutParams).leftMargin -
                            (binding.userNameLayout.layoutParams as MarginLayoutParams).rightMargin
                    binding.fragmentMineUserNickname.maxWidth = maxNameWidth
                    binding.fragmentMineUserNickname.viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
            })
            
            if (data.isDataLoaded) {
                if (!AppFlags.IS_LITE_MODE) {
                    setUserLabel(data)
                }
                binding.mineVoucher.setValueText(data.voucherCount.toString())
                // Caps the gift badge text, so 150 shows "99+" while 99 shows "99".
                binding.mineGift.setNumText(if (data.giftCount > 99)"99+" else data.giftCount.toString())
                // PriceUtil.parsePrice formats the balance for display, where the logged-out
                // placeholder is "0.00".
                binding.mineWallet.setValueText(PriceUtil.parsePrice(data.balance))
            } else {
                showLoggedOutState()
            }
        } else {
            binding.fragmentMineUserHead.displayImage("", R.drawable.icon_default_user_header)
            binding.fragmentMineUserNickname.setText(R.string.main_mine_login_now_tips)
            // In the logged-out state the width is worked out from the avatar's size and margins
            // only, not from userInfoEndView.
            binding.fragmentMineUserNickname.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val maxNameWidth = screenWidth - 2 * resources.getDimensionPixelSize(R.dimen.common_padding) -
                            binding.fragmentMineUserHead.width -
                            (binding.fragmentMineUserHead.layoutParams as MarginLayoutParams).leftMargin -
                            (binding.fragmentMineUserHead.layoutParams as MarginLayoutParams).rightMargin
                    binding.fragmentMineUserNickname.maxWidth = maxNameWidth
                    binding.fragmentMineUserNickname.viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
            })
            showLoggedOutState()
        }
    }
    
    /**
     * Any state other than 2 only reloads the avatar and nickname, and the counts and chips wait
     * for the next setData call.
     */
    override fun onStateChanged(state: Int) {
        // 2: the user has logged out
        if (state == 2) {
            binding.fragmentMineUserHead.displayImage("", R.drawable.icon_default_user_header)
            binding.fragmentMineUserNickname.setText(R.string.main_mine_login_now_tips)
            // Uses the same one-shot width pass as the logged-out branch of setData, so the login
            // prompt gets the same width limit.
            binding.fragmentMineUserNickname.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val maxNameWidth = screenWidth - 2 * resources.getDimensionPixelSize(R.dimen.common_padding) -
                            binding.fragmentMineUserHead.width -
                            (binding.fragmentMineUserHead.layoutParams as MarginLayoutParams).leftMargin -
                            (binding.fragmentMineUserHead.layoutParams as MarginLayoutParams).rightMargin
                    binding.fragmentMineUserNickname.maxWidth = maxNameWidth
                    binding.fragmentMineUserNickname.viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
            })
            showLoggedOutState()
        } else {
            binding.fragmentMineUserHead.displayImage(UserInfoManager.getUserInfo().headImgUrl, R.drawable.icon_default_user_header)
            binding.fragmentMineUserNickname.setText(getNickName())
        }
    }
    
    /**
     * Refreshes tiles in the order of AdConfig's id list. Ids with no tile in map are skipped, and
     * an id listed twice refreshes its tile twice.
     */
    fun refreshEntranceItems() {
        val entranceList = AdConfig.MINE_FRAGMENT_ENTRANCE_IDS
        for (item in entranceList) {
            // Account exchange (9) and account manager (16) are only refreshed when the switch is on
            if ((item == 9 || item == 16) && !AppFlags.entranceSwitch.isExtraEntranceEnabled()) {
                continue
            }
            if (map.containsKey(item)) {
                map[item]!!.refresh()
            }
        }
    }

    /**
     * Registers again after a detach, so a view that is reused in a list or pager keeps getting
     * state changes.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isObserving) {
            UserCenterEngine.getLazyInstance().addObserver(this)
            isObserving = true
        }
    }

    /**
     * Removes the observer when the view leaves the window, so UserCenterEngine does not call back
     * into a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isObserving) {
            UserCenterEngine.getLazyInstance().removeObserver(this)
            isObserving = false
        }
    }

    companion object {
        /**
         * Read once when the class is first used and shared by every instance; all the nickname
         * width passes measure against it.
         */
        private val screenWidth = DensityUtils.getScreenWidth()
    }
}
