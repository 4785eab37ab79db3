package com.ll.llgame.model

import app.util.FileUtils
import proto.data.SoftDataProto
import java.io.FileOutputStream
import java.io.IOException

/**
 * Download records kept on disk.
 */
object DownloadInfo {

    /**
     * Writes the games that have an update (length-delimited messages, in list order) to [path],
     * replacing what was there; true when written.
     */
    @JvmStatic
    fun saveNeedUpdateGamesToFile(games: List<SoftDataProto?>?, path: String): Boolean {
        if (games == null) {
            return false
        }
        return try {
            FileUtils.ensureParentDirectory(path)
            FileOutputStream(path).use { out ->
                for (game in games) {
                    game?.writeDelimitedTo(out)
                }
            }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }
}
