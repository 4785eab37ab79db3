package common.base.device.util

import android.content.Intent
import android.provider.Settings
import app.util.log.Logger
import common.util.AppContext

/** HarmonyOS: its "pure mode" blocks installing downloaded APKs until the user turns it off in the settings. */
object HarmonyHelper {
    /** The tip's action: opens the security settings where pure mode is turned off. */
    @JvmStatic
    fun handleTipAction() {
        val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            AppContext.getContext().startActivity(intent)
        } catch (e: Exception) {
            Logger.logException("HarmonyHelper", e)
        }
    }
}
