/*
 * Holds the app's server and web page addresses in one process-wide object and fills them in for
 * either the live or the test environment. initUrl resolves the test switch, stores it in
 * AppFlags.isLogEnabled, then runs one of two environment setters. Each setter writes base hosts
 * and fixed addresses, then calls initApiList, which appends endpoint paths to those bases and
 * finishes by calling buildH5Urls. BackendSetting.apply runs only after that chain ends. Apart
 * from the few properties given starting values, addresses stay null or empty until an environment
 * setter has run.
 */
package app.channel

import app.init.InitManager
import app.storage.AppFlags
import common.utils.tools.storage.SpUtil

/**
 * 全局 Url 配置
 */
object UrlConfig {
    /** 启动页广告地址 */
    var flashAdUrl = "https://api.gameportal.example/tf_flash_ad.php?channelid=%s"
        private set
    /**
     * initTestUrl never touches either flash ad template, so both keep these starting values in
     * every mode; each has one %s slot for the channel id, filled through String.format.
     */
    var flashAdTestUrl = "http://api.testing.gameportal-test.example/tf_flash_ad.php?channelid=%s"
        private set
    /** 横幅广告地址 */
    @JvmField
    var bannerAdUrl: String? = null
    /**
     * Stays empty until an environment setter runs. Its template needs String.format with a string
     * followed by two integers, in that order; a non-integer in a %d slot throws
     * IllegalFormatConversionException.
     */
    var apiUrl: String = ""
        private set
    /**
     * Read through $domain at call time by initUrlLL, initApiList (wxBindUrl) and buildH5Urls, so
     * a new value must be assigned before initUrl to take effect. In test mode wxBindUrl and the
     * buildH5Urls pages still use this domain, because initTestUrl writes its hosts literally.
     */
    var domain = "gameportal.example"
    /**
     * Built once from domain's starting value; assigning domain later does not change the array's
     * first entry.
     */
    var domains = arrayOf(domain, "partnerportal.example")
        private set
    @JvmField
    var paycenterUrl: String? = null

    /**
     * 测试模式下读取缓存的测试开关，否则直接返回传入值
     */
    fun readTestSwitch(defaultValue: Boolean): Boolean {
        // The stored switch is read only in test mode. The passed value is the fallback when the
        // key has never been written; outside test mode it is returned unchanged.
        return if (AppFlags.isTestMode) {
            SpUtil.getBoolean("KEY_TEST_SWITCH_URL", defaultValue)
        } else {
            defaultValue
        }
    }

    var gameSearchUrl: String? = null
        private set
    @JvmField
    var baseApiUrl: String? = null
    /**
     * The private bases here and below are read only by initApiList. pageApiUrl, communityApiUrl
     * and exchangeBaseUrl end with a slash, so the paths appended to them have none. userApiUrl
     * has no trailing slash, so its appended path starts with one.
     */
    private var apiBaseUrl: String? = null
    @JvmField
    var gameCommentUrl: String? = null
    private var pageApiUrl: String? = null
    //游戏社区相关
    private var communityApiUrl: String? = null
    @JvmField
    var updateUrl: String? = null
    var packageStateUrl: String? = null
        private set
    @JvmField
    var payInfoUrl: String? = null
    @JvmField
    var msgInfoUrl: String? = null

    //游戏详情
    var gameListDetailUrl: String? = null
        private set
    @JvmField
    var appFaqUrl: String? = null
    var faqUrl: String? = null
        private set
    var faqUseUrl: String? = null
        private set
    /**
     * initApiList gives gameListUrl and gameListV3Url the same page API path, so the two currently
     * return identical addresses.
     */
    var gameListUrl: String? = null//游戏列表新
        private set
    var gameListV3Url: String? = null//游戏列表
        private set
    @JvmField
    var uploadPicsUrl: String? = null//图片上传
    private var userApiUrl: String? = null
    var userAccountUrl: String? = null
        private set
    var aiRecommendUrl: String? = null
        private set
    var recycleAccountUrl: String? = null//回收账号新
        private set
    @JvmField
    var voucherInfoUrl: String? = null
    var recoverIntroUrl: String? = null//回收账号规则
        private set
    var gamePageUrl: String? = null//新版游戏详情
        private set
    var gamePostUrl: String? = null//游戏帖子
        private set
    var adCollectionUrl: String? = null
        private set
    @JvmField
    var signInUrl: String? = null
    @JvmField
    var tryTaskUrl: String? = null
    var tryPlayRuleUrl: String? = null
        private set
    @JvmField
    var helpUrl: String? = null
    var couponRuleUrl: String? = null
        private set
    @JvmField
    var vipUrl: String? = null
    /**
     * Non-null properties like this start as empty strings, so readers get "" rather than null
     * before initialization.
     */
    var insuranceRuleUrl: String = ""
        private set
    var easyPlayRuleUrl: String = ""
        private set
    var openTestInfoUrl: String? = null
        private set
    @JvmField
    var activityCenterUrl: String? = null
    var gameCenterExtUrl: String? = null
        private set
    var userPrizesUrl: String? = null
        private set
    var unbindUrl: String = ""
        private set
    var intestRuleUrl: String? = null
        private set
    var forumExplainUrl: String? = null
        private set
    var accountManageUrl: String? = null
        private set
    /**
     * Set by initApiList to a page API endpoint in both environments; none of the flash ad
     * template values flow into it.
     */
    var flashAdTestUrl2: String? = null
        private set
    var homePageUrl: String? = null
        private set
    var reviewRuleUrl: String? = null
        private set
    var communityUrl: String? = null
        private set
    @JvmField
    var gameFloatPointUrl: String? = null

    // >>>>>>>>>>>>>>>交易网址<<<<<<<<<<<<<<<<<<<<<
    private var exchangeBaseUrl: String? = null
    var accountShopUrl: String? = null
        private set
    var accountOrderUrl: String? = null
        private set
    var allowExchangeUrl: String? = null
        private set
    var balanceRecordUrl: String? = null
        private set
    @JvmField
    var reportMsgUrl: String? = null
    var appealUrl: String? = null
        private set
    var retrieveUrl: String? = null
        private set
    var favoriteListUrl: String? = null
        private set
    var teamWithdrawUrl: String? = null
        private set
    /**
     * The product id is interpolated when an environment setter runs. A later change to
     * ProductInfo.productId is not reflected until initUrl runs again.
     */
    var tokenBucketUrl: String = ""
        private set
    var userIncomeUrl: String? = null
        private set
    var communityPostUrl: String = ""
        private set
    var wxBindUrl: String = ""
        private set
    var wxGuideUrl: String? = null
        private set
    var accountMangeIndexUrl: String = ""
        private set

    // h5地址
    var statementUrl: String  = "https://h5.gameportal.example/ll_activity/202409_transaction/statement"
        private set
    var agentShareUrl: String? = null
        private set
    var agentRankUrl: String? = null
        private set
    var gameStrategyUrl: String? = null//游戏攻略
        private set
    @JvmField
    var welfareIndexUrl: String? = null
    var couponIndexUrl: String = ""
        private set
    var myCouponUrl: String = ""
        private set
    var reservationCenterUrl: String? = null
        private set
    var rebateUrl: String? = null
        private set
    var strategyUrl: String? = null
        private set
    var commonAddressUrl: String? = null
        private set
    var dailyTopicUrl: String? = null
        private set
    @JvmField
    var agreementUrl: String = ""
    @JvmField
    var concealUrl: String = ""
    @JvmField
    var pendingUrl:String? = null
    @JvmField
    var pendingUrl2: String? = null
    var emptyUrl: String = ""
        private set
    @JvmField
    var giftBagUrl: String = ""

    // 数据上报地址（线上，测试）
    var dataReportUrl: String? = null
        private set
    /**
     * initTestUrl gives this and dataReportUrl the same plain-http address, while the live setup
     * uses separate http and https hosts.
     */
    var dataReportSecureUrl: String? = null
        private set

    /**
     * 初始化接口地址
     */
    fun initUrl(cacheTestSwitch: Boolean) {
        // The resolved switch sets the app-wide log flag and also picks the environment, so log
        // output and test hosts are switched together here.
        val testSwitch = readTestSwitch(cacheTestSwitch)
        AppFlags.isLogEnabled = testSwitch
        if (AppFlags.isLogEnabled) {
            initTestUrl()
        } else {
            initUrlLL()
        }
        // Runs last, so it sees the final values, including the four pages that buildH5Urls sets
        // at the end of the chain.
        BackendSetting.apply()
    }

    /**
     * 正式环境初始化url
     */
    fun initUrlLL() {
        // Bases must be assigned before the initApiList call at the end, because that call
        // concatenates onto them. Calling this method directly skips readTestSwitch, the log flag
        // and BackendSetting.apply.
        val payInfoWithAppIdUrl = "https://pay.api.$domain/user_pay_info?appid=YOUR_APP_ID"
        paycenterUrl = "https://sdk.api.$domain/paycenter/YOUR_APP_ID"
        userApiUrl = "https://user.api.$domain"
        dataReportUrl = "http://dr.app.reportcenter.example/lldatareport.php"
        dataReportSecureUrl = "https://dr.xlntapp.reportcenter.example/lldatareport.php"

         appFaqUrl = "http://h5.$domain/ll_SDK/appFAQ/"

        apiBaseUrl = "http://api2.reportcenter.example"
        apiUrl = "http://api.$domain/android.php?version=%s&channelid=%d&ad_platform=%d"
        pageApiUrl = "http://page.api.$domain/"
        communityApiUrl = "http://community.api.$domain/"
        gameCommentUrl = "http://community.api.$domain/ll_game_comment"
        msgInfoUrl = "http://msg.api.$domain/msg_info"
        voucherInfoUrl = "http://voucher.api.$domain/voucher_info"
        couponRuleUrl = "https://h5.$domain/ll_sign_in/ll_sdkMine/couponRule"
        signInUrl = "http://h5.$domain/ll_sign_in/index"
        vipUrl = "http://h5.$domain/ll_vip/"
        insuranceRuleUrl = "http://h5.$domain/ll_SDK/insuranceRuleNew/"
        easyPlayRuleUrl = "https://h5.$domain/ll_activity/easyplay/rule"
        payInfoUrl = "https://pay.api.$domain/user_pay_info"
        exchangeBaseUrl = "http://exchange.api.$domain/"
        tryPlayRuleUrl = "http://h5.$domain/tryplay/rule/"
        val gameBoardUrl = "http://community.api.$domain/ll_game_board_client"
        intestRuleUrl = "http://h5.$domain/ll_SDK/intestRule/"
        gameStrategyUrl = "http://community.api.$domain/ll_game_strategy_client"

        reviewRuleUrl = "http://m.$domain/reviewRule/"
        // The template takes three integers through String.format, for bid, gid and shareUin in
        // that order.
        communityUrl = "http://h5.$domain/llCommunity/index.html?bid=%d&gid=%d&shareUin=%d"
        appealUrl = "https://user.$domain/appeal/"
        retrieveUrl = "https://user.$domain/retrieve/"
        val qaRuleUrl = "http://h5.$domain/ll_activity/qa/rule"
        welfareIndexUrl = "http://h5.$domain/ll_activity/agent/index"
        accountManageUrl = "https://user.$domain/accountManage/"
        favoriteListUrl = "http://community.api.$domain/ll_user_favorite_list"
        wxGuideUrl = "https://user.$domain/wxGuide/"
        val dyGuideUrl = "https://user.$domain/dyGuide/"
        strategyUrl = "http://h5.$domain/ll_app/ll_community/strategy/instruct"
        agentShareUrl = "http://h5.$domain/ll_activity/agent/share"
        agentRankUrl = "http://h5.$domain/ll_activity/agent/rank"
        teamWithdrawUrl = "https://pay.api.$domain/ll_team_withdraw_client"
        userIncomeUrl = "https://pay.api.$domain/ll_user_income_client"
        val fdidWeeklyCardUrl = "http://voucher.api.$domain/ll_fdid_weekly_card"
        commonAddressUrl = "http://h5.$domain/ll_activity/commonAddress/"
        rebateUrl = "https://h5.$domain/rebate/minell"
        recoverIntroUrl = "http://h5.$domain/ll_SDK/recoverIntro/"
        dailyTopicUrl = "http://h5.$domain/ll_activity/dailyTopic/1578?from=khd"
        forumExplainUrl = "https://h5.$domain/ll_forum/explain"
        accountMangeIndexUrl = "https://h5.$domain/account_mange/index"

        mcardUrl = "http://h5.$domain/ll_vip/mcard/"

        couponIndexUrl = "http://h5.$domain/coupon/app/index"

        myCouponUrl = "http://h5.$domain/coupon/app/my"

        unbindUrl = "https://user.$domain/unbind/"
        userPrizesUrl = "https://h5.$domain/ll_activity/userPrizes/index"

        communityPostUrl = "http://community.api.$domain/ll_game_community_post"

        giftBagUrl = "https://h5.$domain/ll_SDK/giftBagV3/mineapp"
        tokenBucketUrl = "https://dr.app.reportcenter.example/tokenBucket.php?productid=${ProductInfo.productId}"
        // Must stay the final step, so every base above is already set when endpoints are derived.
        initApiList()
    }

    /**
     * 在各基础地址上拼接接口地址
     */
    fun initApiList() {
        // If a base is still null, Kotlin's nullable-string plus writes the text null. For
        // example, a null userApiUrl yields null/ll_user_account and a null apiBaseUrl yields
        // null/XXBaseAPI.php. That is why this method only runs from the end of an environment
        // setter.
        userAccountUrl = userApiUrl + "/ll_user_account"
        baseApiUrl = "${apiBaseUrl}/XXBaseAPI.php"
        homePageUrl = pageApiUrl + "home_page"
        gameListDetailUrl = pageApiUrl + "ll_game_list_detail"
        openTestInfoUrl = pageApiUrl + "ll_opentest_info"
        questionTaskUrl = pageApiUrl + "ll_question_task_client"
        tryTaskUrl = pageApiUrl + "ll_try_task_v2"
        reportMsgUrl = pageApiUrl + "report_msg"
        reservationCenterUrl = pageApiUrl + "ll_reservation_center_v3"
        helpUrl = pageApiUrl + "ll_help"
        gameSearchUrl = pageApiUrl + "ll_game_search_v3"
        activityCenterUrl = pageApiUrl + "ll_activity_center"
        updateUrl = pageApiUrl + "ll_update"
        bannerAdUrl = pageApiUrl + "ll_bannerad_detail"
        packageStateUrl = pageApiUrl + "package_state"
        baseApiUrl = "${apiBaseUrl}/XXBaseAPI.php"
        priceProtectUrl = pageApiUrl + "ll_price_protect"
        gameListDetailUrl = pageApiUrl + "ll_game_list_detail"
        gameClassUrl = pageApiUrl + "ll_game_class"
        gameListUrl = pageApiUrl + "ll_game_list_v3"
        gameListV3Url = pageApiUrl + "ll_game_list_v3"
        uploadPicsUrl = pageApiUrl + "upload_pics"
        flashAdTestUrl2 = pageApiUrl + "ll_reservation_award"
        gameCenterExtUrl = pageApiUrl + "ll_game_center_ext"
        aiRecommendUrl = pageApiUrl + "ll_ai_recommend"
        checkUserHasFanliUrl = pageApiUrl + "ll_check_user_has_fanli"
        // Trade endpoints hang off exchangeBaseUrl, so they switch host together whenever a
        // different environment setter assigns that base.
        accountShopUrl = exchangeBaseUrl + "ll_account_shop"
        exchangeRecycleAccountUrl = exchangeBaseUrl + "ll_recycle_account"
        accountOrderUrl = exchangeBaseUrl + "ll_account_order"
        allowExchangeUrl = exchangeBaseUrl + "ll_allow_exchange_game"
        balanceRecordUrl = exchangeBaseUrl + "ll_balance_record"
        // recycleAccountUrl comes from the page API, unlike exchangeRecycleAccountUrl above, which
        // is built on the exchange host.
        recycleAccountUrl = pageApiUrl + "ll_recycle_account_v3"
        gamePageUrl = pageApiUrl + "llv5_game_page"
        gamePostUrl = communityApiUrl + "ll_game_post_client"
        adCollectionUrl = pageApiUrl + "ll_ad_collection"
        gamePageBtUrl = pageApiUrl + "ll_game_page_bt"
        noviceMeetGiftUrl = pageApiUrl + "ll_novice_meet_gift"
        adCollectionUrl = pageApiUrl + "ll_ad_collection"
        // Built from domain rather than a base field, so it points at the current domain even
        // after initTestUrl.
        wxBindUrl = "https://user.$domain/api/wxBindByApp.php"
        gameFloatPointUrl = communityApiUrl + "ll_game_float_point"
        // buildH5Urls runs after every endpoint here, so both environment setters end by
        // refreshing the FAQ and agreement pages.
        buildH5Urls()
    }

    /**
     * 测试url
     */
    fun initTestUrl() {
        // Assigns the same stored fields as initUrlLL, with test hosts written literally.
        // Whichever setter runs later therefore replaces every value the other one stored, and
        // initApiList and buildH5Urls recompute the rest.
        paycenterUrl = "http://sdk.api.testing.gameportal-test.example/paycenter/YOUR_APP_ID"
        userApiUrl = "http://user.api.testing.gameportal-test.example"
        dataReportUrl =
            "http://192.168.6.121:1214/gpapp/gpdatareport.php"
        dataReportSecureUrl = "http://192.168.6.121:1214/gpapp/gpdatareport.php"

        appFaqUrl = "http://h5.testing.gameportal-test.example/ll_SDK/appFAQ/"
        insuranceRuleUrl = "http://h5.testing.gameportal-test.example/ll_SDK/insuranceRuleNew/"
        apiBaseUrl = "http://test.api2.reportcenter.example"
        apiUrl = "http://api.testing.gameportal-test.example/android.php?version=%s&channelid=%d&ad_platform=%d"
        communityApiUrl = "http://community.api.testing.gameportal-test.example/"
        pageApiUrl = "http://page.api.testing.gameportal-test.example/"
        voucherInfoUrl = "http://voucher.api.testing.gameportal-test.example/voucher_info"
        msgInfoUrl = "http://msg.api.testing.gameportal-test.example/msg_info"
        couponRuleUrl = "http://h5.testing.gameportal-test.example/ll_sign_in/ll_sdkMine/couponRule"
        signInUrl = "http://h5.testing.gameportal-test.example/ll_sign_in/index"
        vipUrl = "http://gift.h5.testing.gameportal-test.example/ll_vip/"
        easyPlayRuleUrl = "http://h5.testing.gameportal-test.example/ll_activity/easyplay/rule"
        exchangeBaseUrl = "http://exchange.api.testing.gameportal-test.example/"
        payInfoUrl = "http://pay.api.testing.gameportal-test.example/user_pay_info"
        tryPlayRuleUrl = "http://h5.testing.gameportal-test.example/tryplay/rule/"
        intestRuleUrl = "http://h5.testing.gameportal-test.example/ll_SDK/intestRule/"
        gameCommentUrl = "http://community.api.testing.gameportal-test.example/ll_game_comment"
        gameStrategyUrl = "http://community.api.testing.gameportal-test.example/ll_game_strategy_client"

        reviewRuleUrl = "http://test.m.gameportal-test.example/reviewRule/"
        communityUrl = "http://h5.testing.gameportal-test.example/llCommunity/index.html?bid=%d&gid=%d&shareUin=%d"
        appealUrl = "http://user.testing.gameportal-test.example/appeal/"
        retrieveUrl = "http://user.testing.gameportal-test.example/retrieve/"
        accountManageUrl = "http://user.testing.gameportal-test.example/accountManage/"
        favoriteListUrl = "http://community.api.testing.gameportal-test.example/ll_user_favorite_list"
        welfareIndexUrl = "http://h5.testing.gameportal-test.example/ll_activity/welfare/index"
        wxGuideUrl = "http://user.testing.gameportal-test.example/wxGuide/"
        strategyUrl = "http://h5.testing.gameportal-test.example/ll_app/ll_community/strategy/instruct"
        agentShareUrl = "http://h5.testing.gameportal-test.example/ll_activity/agent/share"
        agentRankUrl = "http://h5.testing.gameportal-test.example/ll_activity/agent/rank"
        teamWithdrawUrl = "http://pay.api.testing.gameportal-test.example/ll_team_withdraw_client"
        userIncomeUrl = "http://pay.api.testing.gameportal-test.example/ll_user_income_client"
        commonAddressUrl = "http://h5.testing.gameportal-test.example/ll_activity/commonAddress/"
        dailyTopicUrl = "http://h5.testing.gameportal-test.example/ll_activity/dailyTopic/309?from=khd"
        rebateUrl = "http://h5.testing.gameportal-test.example/rebate/minell"
        recoverIntroUrl = "http://h5.testing.gameportal-test.example/ll_SDK/recoverIntro/"
        forumExplainUrl = "http://h5.testing.gameportal-test.example/ll_forum/explain"
        accountMangeIndexUrl = "http://h5.testing.gameportal-test.example/account_mange/index"

        mcardUrl = "http://gift.h5.testing.gameportal-test.example/ll_vip_2/mcard/"

        couponIndexUrl = "http://h5.testing.gameportal-test.example/coupon/app/index"

        myCouponUrl = "http://h5.testing.gameportal-test.example/coupon/app/my"

        unbindUrl = "http://user.testing.gameportal-test.example/unbind/"
        userPrizesUrl = "http://h5.testing.gameportal-test.example/ll_activity/userPrizes/index"

        communityPostUrl = "http://community.api.testing.gameportal-test.example/ll_game_community_post"

        giftBagUrl = "http://h5.testing.gameportal-test.example/giftbag/mineapp"
        tokenBucketUrl = "http://192.168.6.121:1214/gpdatareport/app_api/appTokenBucket.php?productid=${ProductInfo.productId}"
        initApiList()
    }

    /**
     * Derives the FAQ, agreement and privacy page addresses from domain at call time.
     * InitManager.isExchangeVersion() picks one of two page sets. Calling it again after domain or
     * that flag changes refreshes only these four fields.
     */
    fun buildH5Urls() {
        if (InitManager.isExchangeVersion()) {
            faqUrl = "https://h5.$domain/sxgame/app/faq/smurf"
            faqUseUrl = "https://h5.$domain/sxgame/app/faq/smurfUse"
            agreementUrl = "https://h5.$domain/sxgame/agreement.html"
            concealUrl = "https://h5.$domain/sxgame/conceal.html"
        } else {
            faqUrl = "http://h5.$domain/ll_SDK/tabIntro/"
            faqUseUrl = "http://h5.$domain/ll_SDK/transactionIntro/use.html"
            agreementUrl = if (domain == "partnerportal.example") "https://www2.$domain/agreement.html" else "http://www.$domain/agreement.html"
            concealUrl = if (domain == "partnerportal.example") "https://www2.$domain/conceal.html" else "http://$domain/conceal.html"
        }
    }

    /**
     * Although declared after the methods, this is set to null when the object is first loaded,
     * before any outside call to initUrl can assign it.
     */
    var mcardUrl: String? = null
        private set

    // endpoints initApiList builds on pageApiUrl / exchangeBaseUrl
    var questionTaskUrl: String? = null
        private set
    var priceProtectUrl: String? = null
        private set
    var gameClassUrl: String? = null
        private set
    var checkUserHasFanliUrl: String? = null
        private set
    var exchangeRecycleAccountUrl: String? = null
        private set
    var gamePageBtUrl: String? = null
        private set
    var noviceMeetGiftUrl: String? = null
        private set
}
