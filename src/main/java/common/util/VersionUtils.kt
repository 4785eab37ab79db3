package common.util

/**
 * Compares dotted version names ("1.10.2" > "1.9"), number by number; a part that is not a
 * number counts as 0 and a missing part as 0.
 */
object VersionUtils {
    @JvmStatic
    fun compareVersion(version1: String?, version2: String?): Int {
        val parts1 = (version1 ?: "").split(".")
        val parts2 = (version2 ?: "").split(".")
        for (i in 0 until maxOf(parts1.size, parts2.size)) {
            val n1 = parts1.getOrNull(i)?.trim()?.toLongOrNull() ?: 0L
            val n2 = parts2.getOrNull(i)?.trim()?.toLongOrNull() ?: 0L
            if (n1 != n2) {
                return n1.compareTo(n2)
            }
        }
        return 0
    }
}
