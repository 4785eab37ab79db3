package app.model

/**
 * One installed package as InstalledAppCache lists it.
 */
class InstalledAppInfo(val mPkgName: String, val versionName: String, val appName: String) {

    /**
     * 0 when both name the same package at the same version.
     */
    fun compareTo(other: InstalledAppInfo?): Int {
        if (other == null) {
            return 1
        }
        val byPackage = mPkgName.compareTo(other.mPkgName)
        return if (byPackage != 0) byPackage else versionName.compareTo(other.versionName)
    }
}
