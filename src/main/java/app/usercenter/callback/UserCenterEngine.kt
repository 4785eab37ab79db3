/*
 * Singleton that starts the login, phone-binding, real-name and logout flows and refreshes user
 * info. Each flow method stores a callback and launches an activity or request. The notify methods
 * later hand a code to the stored callback once and then drop it. Registered observers receive
 * event codes on the main thread through postNotifyObservers. For example, applyUserInfo saves
 * refreshed info and then posts event 3. status is a plain field that this class never interprets.
 */
package app.usercenter.callback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import app.account.core.quick.QuickLoginManager
import app.account.core.request.AccountRequest
import app.init.UserInfoManager
import com.ll.llgame.module.account.view.activity.GPPhoneBindActivity
import com.ll.llgame.module.account.view.activity.LoginEmptyActivity
import com.ll.llgame.module.account.view.activity.VerifiedActivity
import com.ll.llgame.module.account.view.activity.VerifiedResultActivity
import common.util.AppContext
import app.util.log.Logger
import common.utils.tools.storage.SpUtil
import net.proto.DataProto
import net.proto.UserBaseInfo
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

internal class UserCenterEngine private constructor() {
    companion object Instance {
        /**
         * The private constructor makes this lazy value the only instance, created under
         * synchronization on first access.
         */
        private val lazyInstance: Lazy<UserCenterEngine> = lazy {
            UserCenterEngine()
        }

        @JvmStatic
        fun getInstance(): UserCenterEngine {
            return lazyInstance.value
        }

        @JvmStatic
        fun getLazyInstance(): UserCenterEngine = getInstance()

        @JvmStatic
        @JvmOverloads
        fun startLoginEmpty(context: Context, loginResult: Int = 0) {
            val intent = Intent(context, LoginEmptyActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            if (context !is Activity) {
                // A non-Activity context needs NEW_TASK to start an activity. Because the flag is
                // assigned rather than or-ed, it is the only flag in that case.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // The login flow's own calls pass 0; reportLoginExit passes how a login page ended.
            intent.putExtra("LOGIN_RESULT", loginResult)
            context.startActivity(intent)
        }

        /**
         * A login page closed: [loginResult] 1 signed in, 2 left without signing in. The login
         * flow's LoginEmptyActivity hears it and ends the flow.
         */
        @JvmStatic
        fun reportLoginExit(context: Context, loginResult: Int) {
            startLoginEmpty(context, loginResult)
        }
    }

    /**
     * Set by login, then fired once and nulled by notifyFinished. A second login before the result
     * arrives replaces the earlier callback.
     */
    internal var resultCallback : ResultCallback? = null
    /**
     * Set by startPhoneBind and fired once by notifyLoginResult. Later calls overwrite an unfired
     * callback.
     */
    internal var loginCallback : LoginCallback? = null
    /**
     * Created on demand by startVerify. Several startVerify calls before a result all collect here
     * and receive the same code.
     */
    private var realNameListeners : CopyOnWriteArrayList<RealNameCallback>? = null

    /**
     * Copy-on-write iteration works on a snapshot, so adding or removing observers during a
     * callback never throws ConcurrentModificationException.
     */
    private val observers : CopyOnWriteArrayList<UserStateObserver> = CopyOnWriteArrayList<UserStateObserver>()

    /**
     * Starts at -1 and only changes through setStatus.
     */
    private var status = -1

    var mainHandler = Handler(AppContext.getApplication().mainLooper)

    /**
     * 可用时尝试快捷登录，不可用或失败时启动登录空页面
     */
    fun checkOrLogin() {
        if(QuickLoginManager.getInstance().isAvailable()) {
            QuickLoginManager.getInstance().login(object : QuickLoginManager.Callback {
                // A successful quick login does nothing here. Only unavailability or failure falls
                // back to the login page.
                override fun onSuccess() {

                }

                override fun onFail() {
                    val context = AppContext.getContext()
                    startLoginEmpty(context, 0)
                }

            })
        } else {
            val context = AppContext.getContext()
            startLoginEmpty(context, 0)
        }
    }

    /**
     * 根据上次登录方式启动登录流程
     * @param context Context
     * @param callback ResultCallback
     */
    @JvmOverloads
    fun login(context: Context, callback: ResultCallback?) {
        // Stored before branching, so every path can finish through notifyFinished. The context
        // parameter is used only by the branches that call startLoginEmpty directly.
        resultCallback = callback
        val lastLoginType = SpUtil.getInt("LAST_LOGIN_TYPE", 0)

        if (lastLoginType == 0) {
            val reg = SpUtil.getString("REGISTER_CUR_ACCOUNT")
            // The string is non-empty here, so get(0) is safe. For example, "abc1" starts with a
            // letter and opens the login page, while "1380" or an empty value goes to
            // checkOrLogin.
            if (!TextUtils.isEmpty(reg) && reg?.get(0)?.isDigit() == false) {
                startLoginEmpty(context, 0)
            } else {
                checkOrLogin()
            }
        } else if (lastLoginType == 1 || lastLoginType == 2) {
            startLoginEmpty(context, 0)
        } else if (lastLoginType == 3) {
            checkOrLogin()
        } else {
            val reg = SpUtil.getString("REGISTER_CUR_ACCOUNT")
            if (!TextUtils.isEmpty(reg) && reg?.get(0)?.isDigit() == false) {
                startLoginEmpty(context, 0)
            } else {
                checkOrLogin()
            }
        }
    }

    fun startPhoneBind(context: Context, callback: LoginCallback?) {
        loginCallback = callback
        val intent = Intent(context, GPPhoneBindActivity::class.java)
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // Passes type 1 to the binding activity. The context check mirrors startLoginEmpty.
        intent.putExtra("type", 1)
        context.startActivity(intent)
    }

    fun logout() {
        // A false return is logged as the no-network case. Neither branch changes the locally
        // stored user info.
        if (!AccountRequest.requestLogout(UserInfoManager.getUserInfo().userName, object : ChatDataCallback {
                override fun onProgress(current: Int, total: Int) {
                }

                override fun onSuccess(result: ResponseWrapper) {
                    Logger.e("UserCenterEngine", "请求登出成功")
                }

                override fun onFailure(result: ResponseWrapper) {
                    Logger.e("UserCenterEngine", "请求登出失败--errorCode：" + result.errorCode)
                }

            })) {
            Logger.e("UserCenterEngine", "请求登出失败--无网络")
        }
    }

    /**
     * With no stored callback this call is a no-op. Otherwise the code is delivered once and the
     * callback is dropped.
     */
    internal fun notifyLoginResult(code: Int) {
        loginCallback?.let {
            it.onResult(code)
            loginCallback = null
        }
    }

    internal fun notifyFinished(code: Int) {
        resultCallback?.let {
            it.onFinish(code)
            resultCallback = null
        }
    }

    internal fun postNotifyObservers(event: Int) {
        // Posting moves delivery to the main thread whatever thread calls this. notifyObservers
        // itself runs on the caller's thread.
        mainHandler.post {
            notifyObservers(this, event)
        }
    }

    internal fun notifyObservers(engine: UserCenterEngine, event: Int) {
        for (observer in engine.observers) {
            observer?.onStateChanged(event)
        }
    }

    internal fun notifyRealName(code: Int) {
        realNameListeners?.run {
            // An empty list is left in place. A non-empty list is called in order with one code
            // and then discarded.
            if (isNotEmpty()) {
                for (listener in this) {
                    listener.onResult(code)
                }
                realNameListeners = null
            }
        }
    }

    fun addObserver(obsv: UserStateObserver) {
        // The contains check keeps the same observer from being registered twice and notified
        // twice.
        if(!observers.contains(obsv)) observers.add(obsv)
    }

    fun removeObserver(obsv: UserStateObserver) {
        try{
            // Removing an observer that is not registered just returns false.
            observers.remove(obsv)
        }catch (e: Exception) {
            Logger.logException("UserCenterEngine", e)
        }
    }

    /**
     * 打开实名认证页面
     * @param listener RealNameCallback
     */
    fun startVerify(listener: RealNameCallback?) {
        if (listener != null) {
            if (realNameListeners == null) {
                realNameListeners = CopyOnWriteArrayList()
            }
            realNameListeners!!.add(listener)
        }

        val context = AppContext.getContext()
        // Status 2 opens the result page. Any other value opens the verification page.
        val intent = if (UserInfoManager.getUserInfo().realNameStatus == 2) {
            Intent(context, VerifiedResultActivity::class.java)
        } else {
            Intent(context, VerifiedActivity::class.java)
        }
        // NEW_TASK is set unconditionally because this context is never checked for being an
        // Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun fetchUserInfo() {

        val callback = object : ChatDataCallback {
            override fun onProgress(current: Int, total: Int) {
            }

            override fun onSuccess(result: ResponseWrapper) {
                // Null data is routed to onFailure, which only logs. Non-null data is cast to
                // DataProto without a type check.
                val res = result.data?.let { it as DataProto } ?: run{
                    onFailure(result)
                    return
                }
                // Only a resultCode of 0 with userBaseInfo present updates the user. Every other
                // case just logs.
                if (res.resultCode == 0) {
                    val data = res.userBaseInfo ?: run {
                        onFailure(result)
                        return
                    }

                    this@UserCenterEngine.applyUserInfo(data)
                } else {
                    onFailure(result)
                }
            }

            override fun onFailure(result: ResponseWrapper) {
                Logger.e("UserCenterEngine", "请求用户基础信息失败")
            }

        }
        AccountRequest.requestUserInfo(callback)
    }

    /**
     * Copies four fields into the shared user info and leaves the rest untouched. It saves before
     * posting event 3, so observers read the persisted values.
     */
    internal fun applyUserInfo(res: UserBaseInfo) {
        val userInfo = UserInfoManager.getUserInfo()
        userInfo.vipLevel = res.vipLevel
        userInfo.balance = res.balance
        userInfo.rewardAmount = res.rewardAmount
        userInfo.myGiftUrl = res.myGiftUrl

        UserInfoManager.saveUserInfo()
        postNotifyObservers(3)
    }

    fun getStatus(): Int {
        return status
    }

    fun setStatus(newStatus: Int) {
        this.status = newStatus
    }

}
