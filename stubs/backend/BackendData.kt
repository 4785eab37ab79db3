// Stand-in for the app's backend server, which can't be had here: the small data set the
// backend stand-in (BackendServer) answers from, and the sessions it has issued.
package backend

import proto.ActivityTab
import proto.AdCollectionItem
import proto.AdSettings
import proto.AppInfo
import proto.BannerConfig
import proto.DownloadInfoProto
import proto.EntranceTabInfo
import proto.FloatAd
import proto.FloatConfig
import proto.HeadImage
import proto.InitData
import proto.LoginResult
import proto.SearchKey
import proto.SplashAdInfo
import proto.UserProfile
import proto.data.PackageFile
import proto.data.SoftBase
import proto.data.SoftDataProto
import shared.update.model.ApkInfo
import shared.update.model.UpdateInfo
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class BackendData {

    class Game(val id: Long, val name: String, val pkg: String, val version: String, val type: Int = 1) {
        private fun url(base: String) = if (type == 106) "$base/h5/$pkg/index.html" else "$base/apk/$pkg-$version.apk"

        fun toAppInfo(base: String): AppInfo = AppInfo.newBuilder().setAppName(name).setPackageName(pkg)
                .setVersionName(version).setDownloadInfo(DownloadInfoProto.newBuilder().setDownloadUrl(url(base))).build()

        fun toSoftData(base: String): SoftDataProto = SoftDataProto.newBuilder().setId(id).setAppInfo(toAppInfo(base))
                .setBase(SoftBase.newBuilder().setId(id).setPkgName(pkg).setAppName(name).setType(type)
                        .setPackageFile(PackageFile.newBuilder().setUrl(url(base)))).build()
    }

    class User(val uin: Long, val userName: String, val nickName: String, val phone: String, val vipLevel: Int,
               val balance: Float, val rewardAmount: Float, @Volatile var realName: String = "", @Volatile var realId: String = "") {
        @Volatile var communityHidden = false
        @Volatile var weChatNickName = ""
        @Volatile var password = ""

        fun profile(base: String): UserProfile = UserProfile.newBuilder().setUserName(userName).setNickName(nickName)
                .setPhoneNum(phone).setHeadImage(HeadImage.newBuilder().setUrl("$base/head/$uin.png"))
                .setWeChatNickName(weChatNickName).setRealName(realName).setRealId(realId)
                .setRealNameStatus(if (realId.isEmpty()) 0 else 2).build()
    }

    class SplashAd(val id: Int, val showType: Int, val picPath: String, val gameId: Int)

    val games = listOf(
            Game(101, "Star Knights", "com.example.starknights", "2.1.0"),
            Game(102, "Puzzle Garden", "com.example.puzzlegarden", "1.4.2"),
            Game(103, "Sky Racer", "com.example.skyracer", "3.0.0"),
            Game(104, "Star Farm", "com.example.starfarm", "1.0.0", type = 106))
    val users: MutableList<User> = CopyOnWriteArrayList(listOf(
            User(10001, "player1", "Player One", "13800000001", 3, 12.5f, 3f, "Li Lei", "110101199001011234"),
            User(10002, "player2", "Player Two", "13800000002", 0, 0f, 0f)))
    val weChatCodes = mapOf("wx-code-1" to "WeChat Player")
    /** Splash ad per channel id. */
    val splashAds = mapOf(1 to SplashAd(7, 1, "/ad/spring.png", 101))

    /** The newest app version, and the oldest one still allowed to run without updating. */
    var latestVersion = "1.2.0"
    var minimumVersion = "1.0.0"

    val searchKeys = listOf("star", "puzzle").map { SearchKey.newBuilder().setKeyword(it).build() }
    val entranceTabs = listOf(EntranceTabInfo.newBuilder().setTabTitle("Events").setTabIconUrl("/icon/events.png")
            .setActivityUrl("/h5/events").setTabType(1).build())
    val floatConfig: FloatConfig = FloatConfig.newBuilder()
            .addFloatAd(FloatAd.newBuilder().setId(1).setIconUrl("/icon/gift.png").setUrl("/h5/gift")).build()
    val adCollectionType = 2
    val adCollection = listOf(AdCollectionItem.newBuilder().setId(1).setName("home banner").build())

    private val sessions = ConcurrentHashMap<Long, String>()

    /** The SMS codes sent, by phone number (what each phone received last); a code is good once. */
    val smsCodes = ConcurrentHashMap<String, String>()

    fun initData(base: String): InitData = InitData.newBuilder()
            .setServiceUrl("$base/ll_help/service")
            .setLaunchFlag(0)
            .setActivityTab(ActivityTab.newBuilder().setTitle("Spring Festival").setUrl("$base/h5/spring"))
            .setAdSettings(AdSettings.newBuilder().setServiceType(3).setServiceTitle("Customer service").setVipTitle("VIP service"))
            .setSplashAd(SplashAdInfo.newBuilder().setId(7).setPicUrl("$base/ad/spring.png").setGameId(101))
            .setBannerConfig(BannerConfig.newBuilder().addModule(0).addModule(1))
            .setFromMiniSdk(false)
            .setAdEnabled(true)
            .build()

    /** Signs a user in: a new login key for this uin (the one the app then sends with its packets). */
    fun login(userName: String): LoginResult {
        val user = users.first { it.userName == userName }
        val key = UUID.randomUUID().toString()
        sessions[user.uin] = key
        return LoginResult.newBuilder().setUin(user.uin).setLoginKey(key).setSalt(key.take(8)).build()
    }

    fun logout(user: User) {
        sessions.remove(user.uin)
    }

    /** The user whose session this is, null when the key is not the one issued. */
    fun userOf(uin: Long, loginKey: String): User? =
            if (uin != 0L && sessions[uin] == loginKey) users.firstOrNull { it.uin == uin } else null

    /** The served games that are installed in an older version than ours. */
    fun newerThanInstalled(installed: List<AppInfo>): List<Game> = games.filter { game ->
        installed.any { it.packageName == game.pkg && compareVersions(it.versionName, game.version) < 0 }
    }

    fun updateFor(versionName: String, base: String): UpdateInfo {
        val type = when {
            compareVersions(versionName, minimumVersion) < 0 -> 103
            compareVersions(versionName, latestVersion) < 0 -> 101
            else -> 0
        }
        val info = UpdateInfo.newBuilder().setUpdateType(type)
        if (type != 0) {
            info.setVersionName(latestVersion).setTitle("New version $latestVersion")
                    .setContent("Faster downloads and bug fixes.")
                    .setApkInfo(ApkInfo.newBuilder().setFileName("sxgame-$latestVersion")
                            .setDownloadUrl("$base/apk/sxgame-$latestVersion.apk"))
        }
        return info.build()
    }

    companion object {
        const val NOT_LOGGED_IN = 1001

        fun compareVersions(a: String, b: String): Int {
            val x = a.split(".").map { it.toIntOrNull() ?: 0 }
            val y = b.split(".").map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(x.size, y.size)) {
                val d = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
                if (d != 0) return d
            }
            return 0
        }
    }
}
