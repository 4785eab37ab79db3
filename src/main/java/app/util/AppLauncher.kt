package app.util

import android.content.Intent
import app.util.log.Logger
import common.util.AppContext

/** Opens an installed app by its package name; false when it is not installed. */
object AppLauncher {
    @JvmStatic
    fun launch(pkgName: String?): Boolean {
        if (pkgName.isNullOrEmpty()) {
            return false
        }
        val context = AppContext.getContext()
        val intent = context.packageManager.getLaunchIntentForPackage(pkgName) ?: return false
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            Logger.logException("AppLauncher", e)
            false
        }
    }
}
