package app.download.task

import app.download.manager.DownloadTask
import com.ll.llgame.utils.download.DownloadData

/** Turns a recorded download back into the request that runs it again (its game and handler). */
object TaskConverter {
    @JvmStatic
    fun convert(task: DownloadTask?): DownloadData? = task?.let { DownloadData(it.softData, it.handler) }
}
