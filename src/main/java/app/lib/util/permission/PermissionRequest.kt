package app.lib.util.permission

/** The permissions a feature needs, to be asked for together. */
class PermissionRequest {
    private val permissions = LinkedHashSet<String>()

    fun add(permission: String): PermissionRequest {
        permissions.add(permission)
        return this
    }

    fun getPermissions(): Array<String> = permissions.toTypedArray()
}
