package common.util.image

import java.io.File

/**
 * Locally cached images (e.g. a head image picked from the album before upload).
 */
object ImageCacheUtils {
    @JvmStatic
    fun deleteImage(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        val file = File(path)
        return file.isFile && file.delete()
    }
}
