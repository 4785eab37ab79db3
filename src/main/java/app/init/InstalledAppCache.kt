/*
 * Holds an in-memory list of installed packages, built from the PackageManager when the lazily
 * created single instance is first used. Callers add, remove and query entries by package name.
 * Every access to the list locks on the instance, and add and remove call notifyListeners with the
 * affected package name. The companion offers label and system-app lookups, which are used both
 * while loading and by other callers.
 */
package app.init

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import app.model.InstalledAppInfo
import common.util.AppContext
import java.util.concurrent.CopyOnWriteArrayList

class InstalledAppCache {
    /**
     * Must stay declared above installedApps, because that initializer calls loadInstalledApps,
     * which adds here, and property initializers run in declaration order. It also holds this
     * app's own ApplicationInfo, which installedApps skips.
     */
    val appInfos = CopyOnWriteArrayList<ApplicationInfo>()

    private val listeners: HashMap<String, ArrayList<Listener>>? = HashMap()

    /**
     * Built in the constructor, so the first access to instance queries the PackageManager on the
     * calling thread.
     */
    private val installedApps: ArrayList<InstalledAppInfo>? = loadInstalledApps(AppContext.getContext())

    fun addInstalledApp(installedAppInfo: InstalledAppInfo) {
        // A duplicate is any entry whose compareTo returns 0; when one is found, the list and the
        // listeners are left untouched.
        if (containsApp(installedAppInfo)) return
        synchronized(this) {
            if (installedApps != null) {
                installedApps.add(installedAppInfo)
                notifyListeners(installedAppInfo.mPkgName)
            }
        }
    }

    fun containsApp(appInfo: InstalledAppInfo?): Boolean {
        synchronized(this) {
            if (installedApps != null) {
                for (info in installedApps) {
                    if (info.compareTo(appInfo) == 0) return true
                }
            }
            return false
        }
    }

    fun hasPackage(pkgName: String): Boolean {
        synchronized(this) {
            if (installedApps != null) {
                for (info in installedApps) {
                    if (info.mPkgName == pkgName) return true
                }
            }
            return false
        }
    }

    fun getInstalledApps(): ArrayList<InstalledAppInfo> {
        // Returns a copy taken under the lock, so callers can iterate it without holding the lock
        // and do not see later changes.
        synchronized(this) { return ArrayList<InstalledAppInfo>(installedApps!!) }
    }

    private fun notifyListeners(pgkName: String) {
        listeners?.get(pgkName)?.also {
            it.forEach { listener ->
                listener.onChanged()
            }
        }
    }

    /**
     * The annotation and the inner block lock the same monitor; it is reentrant, so the nesting
     * does not deadlock.
     */
    @Synchronized
    fun removeInstalledApp(pkgName: String) {
        synchronized(this) {
            if (installedApps != null) {
                // Only the first entry with that package name is removed, and listeners are
                // notified only when such an entry was found.
                installedApps.find{ it.mPkgName == pkgName }?.also{
                    installedApps.remove(it)
                    notifyListeners(pkgName)
                }
            }
        }
    }

    private fun loadInstalledApps(context: Context): ArrayList<InstalledAppInfo> {
        val installedApps = java.util.ArrayList<InstalledAppInfo>()
        try {
            val pm = context.packageManager
            // This flag also lists packages that were uninstalled but kept their data.
            val pkgAppsList = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES)
            for (i in pkgAppsList) {
                appInfos.add(i.applicationInfo)
                // This app is skipped for the list but was already added to appInfos above.
                if(i.packageName == context.applicationInfo.packageName)
                    continue
                val apkName = i.packageName
                var versionName: String? = i.versionName
                if (versionName == null)
                    versionName = ""

                val appName = getAppLabel(apkName)

                installedApps.add(InstalledAppInfo(apkName, versionName, appName))
            }
        } catch (e: NullPointerException) {
            // Only a NullPointerException is caught; entries added before it stay in the returned
            // list.
            e.printStackTrace()
        }

        return installedApps
    }

    companion object{
        private val lazyInstance: Lazy<InstalledAppCache> = lazy { InstalledAppCache() }

        val instance: InstalledAppCache
            get(){ return lazyInstance.value }

        @JvmStatic
        fun getAppLabel(pkgName:String):String {
            try {
                val packageManager = AppContext.getApplication().packageManager
                val applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
                return packageManager.getApplicationLabel(applicationInfo).toString()
            }catch (e:Exception){
                e.printStackTrace()
            }
            return ""
        }

        // 通过PKG name 查询应用app info
        private fun getApplicationInfo(pkgName: String): ApplicationInfo? {
            var info : ApplicationInfo?
            try {
                info = AppContext.getApplication().packageManager.getApplicationInfo(pkgName, 0)
            } catch (e:PackageManager.NameNotFoundException){
                info = null
            }
            return info
        }

        @JvmStatic
        fun isSystemApp(pkgName: String): Boolean {

            try {
                // A null result makes !! throw, and the catch turns that into false.
                val applicationInfo = getApplicationInfo(pkgName)!!
                // Example: a preinstalled app that was never updated has FLAG_SYSTEM set and no
                // update flag, so the result is false; an updated preinstalled app or a
                // user-installed app gives true.
                val mask = applicationInfo.flags
                // 更新过的系统预装应用
                if ((mask and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    return true
                }

                // 非系统应用
                return (mask and ApplicationInfo.FLAG_SYSTEM) == 0
            } catch (e: Exception) {
                return false
            }

        }
    }

    interface Listener {
        fun onChanged()
    }

}
