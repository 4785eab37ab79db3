package app.lib.util.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import common.utils.tools.storage.SpUtil

/**
 * Asks the system for permissions and remembers that they were asked (after a refusal the app
 * sends the user to the settings instead of asking again).
 */
object PermissionChecker {
    const val KEY_STORAGE = "KEY_OF_REQUEST_PERMISSION_STORAGE"

    @JvmStatic
    fun hasRequested(key: String): Boolean = SpUtil.getBoolean(key, false)

    /**
     * Asks for the request's permissions (from an activity) and, once the user has answered,
     * answers with those granted and those still denied.
     */
    @JvmStatic
    fun requestPermissions(context: Context, request: PermissionRequest, result: (granted: List<String>, denied: List<String>) -> Unit) {
        val permissions = request.getPermissions()
        val answer = {
            val granted = permissions.filter { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
            result(granted, permissions.filterNot { it in granted })
        }
        SpUtil.putBoolean(KEY_STORAGE, true)
        if (context is ComponentActivity) {
            lateinit var asked: ActivityResultLauncher<Array<String>>
            asked = context.activityResultRegistry.register(KEY_STORAGE, ActivityResultContracts.RequestMultiplePermissions()) {
                asked.unregister()
                answer()
            }
            asked.launch(permissions)
        } else {
            answer()
        }
    }
}
