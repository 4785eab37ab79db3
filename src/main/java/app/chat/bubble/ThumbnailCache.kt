/*
 * Writes compressed copies of images into a chat_img folder under the app cache directory, and
 * keeps a list of added thumbnail paths. getThumbnail returns whatever ImageCompressor.compress
 * returns, or null when it throws.
 */
package app.chat.bubble

import app.chat.sdk.ChatSdk
import app.util.FileUtils
import com.common.util.ImageCompressor
import java.io.File

class ThumbnailCache {

    private var thumbnailPaths: ArrayList<String>? = null
    private var thumbnailDir = ""

    companion object {
        @get:JvmName("instance") val instance: ThumbnailCache by lazy {
            ThumbnailCache()
        }

        fun getInstance(): ThumbnailCache {
            return instance
        }
    }

    fun addThumbnail(thumbnailPath: String) {
        // The list is created on the first add.
        if (thumbnailPaths == null) {
            thumbnailPaths =  ArrayList()
        }

        thumbnailPaths?.add(thumbnailPath)
    }

    fun getThumbnail(originPath: String): String? {
        return try {
            ImageCompressor.compress(File(originPath), getThumbnailDir())

        } catch (e: Exception) {
            System.out.print(e.stackTrace)

            null
        }
    }

    fun getThumbnailDir(): String {
        // The path is resolved once, but createDir runs on every call, so a deleted folder is
        // recreated.
        if (thumbnailDir == "") {
            thumbnailDir = ChatSdk.getInstance().context.cacheDir.absolutePath + File.separator + "chat_img"
        }

        FileUtils.createDir(thumbnailDir)

        return thumbnailDir
    }
}
