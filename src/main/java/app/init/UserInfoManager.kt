/*
 * Holds the signed-in user's `UserInfo` in memory and persists it by Java serialization to the
 * path from `StoragePaths`. `loadUserInfo` restores it at start-up. Login, logout and server
 * profile or community responses then change the in-memory object and call `saveUserInfo` to
 * rewrite the whole file. `UserCenterEngine` observers are notified with code 1 after login, 2
 * after logout and 3 after a profile refresh. Order matters in `logout`: data still held by the
 * old object is used before the object is replaced and the file deleted.
 */
package app.init

import android.Manifest
import android.text.TextUtils
import app.account.request.ProfileRequests
import app.channel.AdConfig
import app.dialog.LoadingDialogs
import app.request.CommunityRequests
import app.storage.StoragePaths
import app.usercenter.callback.UserCenterEngine
import com.ll.llgame.model.UserInfo
import com.shengxin.sxgame.R
import common.util.AppContext
import app.util.FileUtils
import app.util.ToastUtils
import common.util.image.ImageCacheUtils
import app.util.log.Logger
import app.util.permission.PermissionUtils
import proto.AccountResponse
import proto.CommunityResponse
import proto.LoginResult
import proto.PlatformType
import proto.UserProfile
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper
import app.chat.login.LoginManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Process-wide singleton; every member reads and replaces the shared `userInfo` property.
 */
object UserInfoManager {
    @JvmStatic
    fun logout() {
        UserCenterEngine.getInstance().logout()
        // This call must come before `userInfo` is replaced, because it reads the head image path
        // from the current object.
        clearHeadImage()
        // The salt is cleared under the outgoing user name while that name is still available.
        userInfo.setSalt(userInfo.userName, "")
        userInfo = UserInfo()
        deleteLoginFile()
        // Observers are notified only after the memory and file state are both cleared.
        UserCenterEngine.getInstance().postNotifyObservers(2)
        if (AdConfig.productType == PlatformType.PI_LiuLiu_APP && InitManager.isListenersRegistered) {
            LoginManager.getInstance().logout()
        }
    }

    fun resetUserInfo() {
        userInfo = UserInfo()
    }

    /**
     * Deleting the file prevents `loadFromFile` from restoring the logged-out user on the next
     * start; errors are only printed.
     */
    fun deleteLoginFile() {
        try {
            val myfile = File(StoragePaths.getUserInfoPath())
            if (myfile.exists()) {
                myfile.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun clearHeadImage() {
        val picPath = userInfo.getHeadImgUrl()
        // Only a non-empty value that does not start with "http" is deleted, so locally stored
        // images are removed and remote URLs (http or https) are left alone.
        if (!TextUtils.isEmpty(picPath) && !picPath.startsWith("http")) {
            Logger.e("UserInfoManager", "delete image $picPath")
            ImageCacheUtils.deleteImage(picPath)
        }
    }

    /**
     * On result code 0, the server's hidden flag is copied into `userInfo` and the whole file is
     * rewritten; a missing body or a failure leaves everything unchanged.
     */
    fun fetchCommunityInfo() {
        CommunityRequests.requestCommunityInfo(object : ChatDataCallback {
            override fun onSuccess(res: ResponseWrapper?) {
                if (res == null || res.data == null) {
                    return
                }
                val response = res.data as CommunityResponse
                if (response.resultCode == 0) {
                    val isHide = response.communityInfo.isHidden
                    userInfo.isHideMyCommunity = isHide
                    saveUserInfo()
                }
            }

            override fun onFailure(res: ResponseWrapper?) {}
            override fun onProgress(totalSize: Int, downloadSize: Int) {}
        })
    }

    val vIPServiceTitle: String
        get() {
            var title = ""
            val manager = InitManager
            if (manager.adSettings != null) {
                val adSettings = manager.adSettings!!
                when (adSettings.serviceType) {
                    1, 2 -> title = adSettings.serviceTitle
                    3 -> title = adSettings.vipTitle
                    else -> {
                    }
                }
            }
            return title
        }

    val vipLevel: Int
        get() {
            val manager = InitManager
            return if (manager.adSettings == null) {
                0
            } else manager.adSettings!!.serviceType
        }

    @JvmStatic
    @get:JvmName("userInfo")
    var userInfo: UserInfo = UserInfo()

    @JvmStatic
    fun getUserInfo(): UserInfo = userInfo

    interface UserInfoListener {
        fun onFailure()
        fun onSuccess()
    }

    fun loadUserInfo() {
        loadFromFile()
    }

    /**
     * True only when the user is logged in and `uin` matches the stored one.
     */
    fun isCurrentUin(uin: Long): Boolean {
        val userInfo = userInfo
        return userInfo.isLoggedIn() && userInfo.getUin() == uin
    }

    /**
     * A missing file, a failed read or a class mismatch is caught and logged, leaving the current
     * `userInfo` untouched; an empty file is skipped without reading.
     */
    fun loadFromFile() {
        try {
            FileInputStream(StoragePaths.getUserInfoPath()).use { fis ->
                if (fis.available() > 0) {
                    val ois = ObjectInputStream(fis)
                    userInfo = ois.readObject() as UserInfo
                    ois.close()
                }
            }
        } catch (e: Exception) {
            Logger.i("UserInfoManager", "get login info from local fail........")
            e.printStackTrace()
        }
    }

    /**
     * Merges the server profile field by field: null values do not overwrite the name, nickname,
     * phone or head image, and empty strings are also skipped for the WeChat nickname, real name
     * and real ID.
     */
    fun applyUserProfile(profile: UserProfile?) {
        if (profile == null) {
            return
        }
        val userInfo = userInfo
        val userName = profile.userName
        if (userName != null) {
            userInfo.setUserName(userName)
        }
        val nickName = profile.nickName
        if (nickName != null) {
            userInfo.setNickName(nickName)
        }
        val phoneNum = profile.phoneNum
        if (phoneNum != null) {
            userInfo.setPhoneNum(phoneNum)
        }
        if (profile.headImage != null) {
            val headUrl = profile.headImage.url
            if (headUrl != null) {
                userInfo.setHeadImgUrl(headUrl)
            }
        }
        val weChatNickName = profile.weChatNickName
        if (!TextUtils.isEmpty(weChatNickName)) {
            userInfo.weChatNickName = weChatNickName
        }
        if (!TextUtils.isEmpty(profile.realName)) {
            userInfo.realName = profile.realName
        }
        if (!TextUtils.isEmpty(profile.realId)) {
            userInfo.realId = profile.realId
        }
        // The real-name status is always copied, with no presence check.
        userInfo.realNameStatus = profile.realNameStatus
        saveUserInfo()
    }

    @JvmStatic
    fun saveUserInfo() {
        val myfile = File(StoragePaths.getUserInfoPath())
        if (myfile.exists()) {
            myfile.delete()
        }
        try {
            FileUtils.ensureParentDirectory(StoragePaths.getUserInfoPath())
            myfile.createNewFile()
            val fos = FileOutputStream(StoragePaths.getUserInfoPath())
            val oos = ObjectOutputStream(fos)
            oos.writeObject(userInfo)
            oos.close()
            // With storage write permission, an empty login config file is also created if it does
            // not exist yet.
            if (PermissionUtils.hasPermission(AppContext.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                val loginConfig = File(StoragePaths.getLoginConfigPath())
                if (!loginConfig.exists()) {
                    loginConfig.createNewFile()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // 登录成功，保存账号信息
    @JvmStatic
    fun onLoginSuccess(result: LoginResult?, userName: String?) {
        // A null result returns before any state changes or notifications.
        if (result == null) {
            return
        }
        val loginKey = result.loginKey
        val uin = result.uin
        Logger.e("UserInfoManager", "userName $userName, uin $uin, login succ")
        val salt = result.salt
        userInfo.setLoginKey(loginKey)
        userInfo.setUin(uin)
        // A null or empty user name is stored as an empty string, but the salt below is keyed by
        // the name exactly as passed.
        userInfo.setUserName(if (userName == null || userName.isEmpty()) "" else userName)
        if (salt != null) {
            userInfo.setSalt(userName, salt)
        }
        userInfo.setLoggedIn(true)
        // Credentials are saved before the follow-up requests and observer notifications, so a
        // crash after this point still leaves the session on disk.
        saveUserInfo()
        if (AdConfig.productType == PlatformType.PI_LiuLiu_APP && InitManager.isListenersRegistered) {
            LoginManager.getInstance().login2()
        }
        fetchCommunityInfo()
        UserCenterEngine.getInstance().fetchUserInfo()
        UserCenterEngine.getInstance().postNotifyObservers(1)
        UserCenterEngine.getInstance().notifyFinished(0)
    }

    @JvmStatic
    fun updateUserInfo(callback: UserInfoListener?) {
        if (!ProfileRequests.requestUserProfile(object : ChatDataCallback {
                override fun onSuccess(result: ResponseWrapper) {
                    val response = result.data as AccountResponse
                    if (response.resultCode == 0 && response.type == 14) {
                        val up = response.profile
                        if (up != null) {
                            applyUserProfile(up)
                            UserCenterEngine.getInstance().postNotifyObservers(3)
                            callback?.onSuccess()
                        } else {
                            onFailure(result)
                        }
                    } else {
                        onFailure(result)
                    }
                }

                override fun onFailure(result: ResponseWrapper) {
                    callback?.onFailure()
                    Logger.e("UserInfoManager", "updateUserInfo onFailure result.mErrorCode" + result.code)
                }

                override fun onProgress(totalSize: Int, downloadSize: Int) {}
            })) {
            callback?.onFailure()
        }
    }

    /**
     * On success the local flag is updated, a toast is shown, `callback` is told, and then the
     * file is saved.
     */
    fun setCommunityHidden(isHide: Boolean, callback: ChatDataCallback?) {
        if (!CommunityRequests.requestSetCommunityHidden(isHide, object : ChatDataCallback {
                override fun onSuccess(res: ResponseWrapper?) {
                    // A response without data ends here, and `callback` is never called.
                    if (res == null || res.data == null) {
                        return
                    }
                    val response = res.data as CommunityResponse
                    if (response.resultCode == 0) {
                        userInfo.isHideMyCommunity = isHide
                        if (isHide) {
                            ToastUtils.showToast(R.string.community_page_hide_tip)
                        } else {
                            ToastUtils.showToast(R.string.community_page_open_tip)
                        }
                        callback?.onSuccess(res)
                        saveUserInfo()
                    } else {
                        onFailure(res)
                    }
                }

                override fun onFailure(res: ResponseWrapper?) {
                    // Error code 1001 opens the login dialog instead of reporting the failure, so
                    // `callback` receives no `onFailure` in that case.
                    if (res != null && res.errorCode == 1001) {
                        LoadingDialogs.showLoginDialog(AppContext.getCurrentContext())
                    } else {
                        callback?.onFailure(res)
                    }
                }

                override fun onProgress(totalSize: Int, downloadSize: Int) {}
            })) {
            // Runs when the request could not be sent, reporting failure with a null wrapper.
            callback?.onFailure(null)
        }
    }
}
