/*
 * Keeps a list of SoftDataProto entries identified by the package name in their app info, with
 * add-or-replace, lookup and removal by that name.
 */
package app.init

import android.text.TextUtils
import proto.data.SoftDataProto as GameInfo

class SoftDataList {
    val items: ArrayList<GameInfo?>? = ArrayList()

    fun addOrReplace(softData: GameInfo): Boolean {
        // Replaces the first entry with the same package name in place and returns false; only a
        // new package is appended with true. A null entry makes !! throw.
        val P = items!!.indexOfFirst{ it!!.getAppInfo().getPackageName() == softData.getAppInfo().getPackageName() }
        if (P >= 0) {
            items.set(P, softData)
            return false
        }
        items.add(softData)
        return true
    }

    /**
     * Ignores its argument and returns the same list, so it can sit inside a call chain.
     */
    fun setFlag(cancel: Boolean): SoftDataList {
        return this
    }


    fun findByPackage(packageName: String): GameInfo? {
        if (items == null) {
            return null
        }
        for (softData in items) {
            if (packageName == softData!!.getAppInfo().getPackageName()) {
                return softData
            }
        }
        return null
    }


    fun removeByPackage(pkgName: String): GameInfo? {
        // An empty or null name returns null without scanning.
        if (TextUtils.isEmpty(pkgName)) {
            return null
        }
        if (items != null && items.size > 0) {
            var cacheIndex = -1
            // The loop keeps the last matching index, so with duplicate names the last one is
            // removed; null entries and blank names are skipped.
            for (i in items.indices) {
                val info = items.get(i)
                if (info != null && info.getAppInfo() != null && !TextUtils.isEmpty(info.getAppInfo().getPackageName()) && info.getAppInfo().getPackageName() == pkgName) {
                    cacheIndex = i
                }
            }
            if (cacheIndex >= 0) {
                return items.removeAt(cacheIndex)
            }
        }
        return null
    }
}
