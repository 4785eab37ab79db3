package app.init

/**
 * Switches the server can turn (cloud control). Downloads a page marks as cloud-controlled are
 * allowed unless the switch is turned off.
 */
object CloudControlManager {
    @Volatile
    var cloudDownloadAllowed = true

    @JvmStatic
    fun isCloudDownloadAllowed(): Boolean = cloudDownloadAllowed
}
