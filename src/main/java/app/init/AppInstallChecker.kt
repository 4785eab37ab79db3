/*
 * Tells whether a package is installed by asking the package manager for it, through one shared
 * instance.
 */
package app.init

import android.content.Context

/** Whether an app is installed, asked of the package manager. */
class AppInstallChecker private constructor() {
    fun isInstalled(context: Context, pkgName: String?): Boolean {
        if (pkgName.isNullOrEmpty()) {
            return false
        }
        // A missing package throws, so any failure counts as not installed.
        return try {
            context.packageManager.getPackageInfo(pkgName, 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        private val instance = AppInstallChecker()

        @JvmStatic
        fun getInstance(): AppInstallChecker = instance
    }
}
