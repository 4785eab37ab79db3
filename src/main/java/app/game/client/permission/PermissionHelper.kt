package app.game.client.permission

import app.util.permission.PermissionUtils
import common.util.AppContext
import shared.platform.statistics.report.ReportManager

/** Which permissions the app still lacks, and the report of a permission request's outcome. */
object PermissionHelper {
    @JvmStatic
    fun getDeniedPermissions(vararg permissions: String): List<String> =
        permissions.filterNot { PermissionUtils.hasPermission(AppContext.getContext(), it) }

    /** Reports which of the asked permissions the user granted for a feature. */
    @JvmStatic
    fun report(feature: String, denied: List<String>, granted: List<String>) {
        ReportManager.getInstance().newEvent()
            .put("feature", feature)
            .put("denied", denied.joinToString(","))
            .put("granted", granted.joinToString(","))
            .report(EVENT_PERMISSION_RESULT)
    }

    private const val EVENT_PERMISSION_RESULT = 1650
}
