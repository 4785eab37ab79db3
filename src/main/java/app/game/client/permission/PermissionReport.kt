package app.game.client.permission

/** Keeps, per permission, whether the user last granted it (for the settings hint). */
object PermissionReport {
    private val lastAnswers = HashMap<String, Boolean>()

    @JvmStatic
    fun record(asked: List<String>, granted: List<String>) {
        synchronized(lastAnswers) {
            for (permission in asked) {
                lastAnswers[permission] = permission in granted
            }
        }
    }

    @JvmStatic
    fun wasGranted(permission: String): Boolean? = synchronized(lastAnswers) { lastAnswers[permission] }
}
