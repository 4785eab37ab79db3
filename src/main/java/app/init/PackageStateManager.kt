/*
 * Keeps an in-memory list of installed packages that have a newer version available, and tells
 * registered observers about it on the main thread. `requestUpdate` builds the list of local apps
 * on a worker thread and uploads it through `DataRequests`. It then adds each returned game whose
 * installed version is older than the remote one to `cache`, notifies observers and writes the
 * entries to a file under the download config path. `checkPackageUpdate` prunes a single package
 * from the same `cache`, for example after an install. Every change reaches observers only through
 * `scheduleNotify`, which posts to `mainHandler`.
 */
package app.init

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Handler
import android.text.TextUtils
import app.init2.DataRequests
import app.storage.StoragePaths
import com.ll.llgame.model.DownloadInfo
import common.util.AppContext
import common.util.VersionUtils
import app.util.log.Logger
import proto.AppInfo
import proto.GameListResponse
import proto.data.SoftDataProto as SoftData
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper
import kotlin.concurrent.thread

/**
 *
 * PackageStateManager主要完成的功能
 * 1. 缓存中记录便于更新的游戏列表，并有刷新接口，将缓存记录写入`downloadConfigPath + "NeedUpdateGames.v2list"`
 * 2. 通知被侦听的StateObserver，更新数据
 */
class PackageStateManager private constructor(context: Context) {
    /**
     * Bound to the main looper, so every `onStateChanged` call runs on the UI thread, whichever
     * thread triggered the notification.
     */
    val mainHandler: Handler = Handler(context.mainLooper)
    /**
     * Set to a fresh list in `init`; the update paths dereference it with `!!`, while
     * `scheduleNotify` recreates it if it was set to null.
     */
    var cache: SoftDataList? = null
    private var context: Context? = context
    private val softwareList: ArrayList<AppInfo>
        private get() {
            // Rebuilt on every read from a copy of the installed-app list; only packages for which
            // `isSystemApp` returns true are kept and converted to `AppInfo` with name, package
            // and version.
            val cache = ArrayList(InstalledAppCache.instance.getInstalledApps())
            val ret = ArrayList<AppInfo>()
            for (info in cache) {
                if (!InstalledAppCache.isSystemApp(info.mPkgName)) {
                    continue
                }
                val obj = AppInfo.newBuilder()
                obj.setAppName(info.appName)
                obj.setPackageName(info.mPkgName)
                obj.setVersionName(info.versionName)
                ret.add(obj.build())
            }
            return ret
        }

    /**
     * Re-evaluates one cached entry against what is actually installed; an empty or null name
     * returns before anything is touched or notified.
     */
    fun checkPackageUpdate(packageName: String?) {
        if (TextUtils.isEmpty(packageName)) {
            return
        }
        var packageInfo: PackageInfo? = null
        try {
            val packageManager = context!!.packageManager
            // `getPackageInfo` throws when the package is not installed, which the catch turns
            // into a null `packageInfo`.
            packageInfo = packageManager.getPackageInfo(packageName!!, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val softData = cache!!.findByPackage(packageName!!)
        // 从系统中获取不到安装信息，或者安装的版本号大于或等于软件包的版本号，则从列表中移除
        if (packageInfo == null  || softData == null
            || VersionUtils.compareVersion(packageInfo.versionName, softData.appInfo.versionName) >= 0) {
            // Removal runs when the package is absent, uncached, or when
            // `compareVersion(installed, listed)` is zero or positive.
            cache!!.removeByPackage(packageName)
        }

        // Observers are notified even when nothing was removed.
        scheduleNotify()
    }

    /**
     * Posts one task to the main thread that hands the same `cache` instance to every registered
     * observer.
     */
    fun scheduleNotify() {
        mainHandler.post {
            // Iterates a snapshot, so an observer that adds or removes observers inside its
            // callback does not disturb the loop.
            val array = ArrayList(observers)
            for (i in array) {
                if (cache == null) {
                    cache = SoftDataList()
                }
                i.onStateChanged(cache!!)
            }
        }
    }

    interface StateObserver {
        fun onStateChanged(dataList: SoftDataList)
    }

    /**
     * Order of registration is the order of notification; duplicates are kept out only by the
     * `contains` check in `addObserver`.
     */
    private val observers: ArrayList<StateObserver> = ArrayList()
    @JvmOverloads
    fun addObserver(obsv: StateObserver, notify: Boolean = true) {
        if (!observers.contains(obsv)) {
            observers.add(obsv)
            if (notify) {
                scheduleNotify()
            }
        }
    }

    fun removeObserver(obsv: StateObserver) {
        observers.remove(obsv)
    }

    @JvmOverloads
    fun requestUpdate(callback: ChatDataCallback? = null) {
        thread (start = true) {
            val softwareObjects = softwareList
            val length = softwareObjects.size
            Logger.e(TAG, "softwareObjects size $length")
            val isUploaded = DataRequests.uploadAppList(softwareObjects, object : ChatDataCallback {
                override fun onSuccess(result: ResponseWrapper) {
                    val response = result.data as GameListResponse
                    // A non-zero result code or an empty game list is routed to `onFailure`, so
                    // the flag is cleared and the existing entries are kept.
                    if (response.resultCode != 0) {
                        onFailure(result)
                        return
                    }
                    val gameList = response.gameList
                    if (gameList == null || gameList.count <= 0) {
                        onFailure(result)
                        return
                    }
                    val games = ArrayList(gameList.gamesList)
                    Logger.e(TAG, "返回的游戏：" + games.size)
                    var i = 0
                    val size = games.size
                    while (i < size) {
                        val pn = games[i].packageName
                        val vn = games[i].versionName
                        // Each returned game is wrapped with id 0 and its full `AppInfo`, then
                        // checked against the locally installed copy.
                        val obj = SoftData.newBuilder()
                        obj.setId(0)
                        obj.setAppInfo(games[i])
                        val softData = obj.build()
                        var packageInfo: PackageInfo? = null
                        try {
                            val packageManager = context!!.packageManager
                            packageInfo = packageManager.getPackageInfo(pn, 0)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        if (packageInfo != null) {
                            val localVersionName = packageInfo.versionName
                            // The entry is cached only if the game is installed, both version and
                            // package name are non-empty, the local version compares lower than
                            // the remote one, and a download URL exists.
                            if (!TextUtils.isEmpty(localVersionName) && !TextUtils.isEmpty(pn) && VersionUtils.compareVersion(localVersionName, vn) < 0 && !TextUtils.isEmpty(games[i].downloadInfo.downloadUrl)) {
                                cache!!.addOrReplace(softData)
                            }
                        }
                        i++
                    }

                    // Entries from earlier runs that are not in this response stay in `cache`,
                    // because it is never cleared here.
                    cache!!.setFlag(true)
                    scheduleNotify()
                    callback?.onSuccess(null)
                    // The file is written after observers are scheduled and after `callback` has
                    // been told about success.
                    Logger.e(TAG, "save NeedUpdateGames-->" + DownloadInfo.saveNeedUpdateGamesToFile(
                        cache!!.items,
                        StoragePaths.downloadConfigPath + "NeedUpdateGames.v2list"))
                }

                override fun onFailure(result: ResponseWrapper) {
                    Logger.e(TAG, "onFailure:" + result.code + ", " + result.data)
                    cache!!.setFlag(false)
                    callback?.onFailure(null)
                }

                override fun onProgress(totalSize: Int, downloadSize: Int) {}
            })
            // A false return means the request was not sent, so the failure path is repeated here
            // without any callback from `DataRequests`.
            if (!isUploaded) {
                cache!!.setFlag(false)
                callback?.onFailure(null)
            }
        }
    }

    init {
        cache = SoftDataList()
    }

    companion object Companion {
        private const val TAG = "PackageStateManager"

        /**
         * `lazy` in its default mode creates the single instance once, even across threads, using
         * the application context so no activity is retained.
         */
        private val lazyInstance: Lazy<PackageStateManager> =
            lazy {
                PackageStateManager(AppContext.getApplication())
            }

        @JvmStatic
        @Synchronized
        fun getInstance(): PackageStateManager {
            return lazyInstance.value
        }
    }
}
