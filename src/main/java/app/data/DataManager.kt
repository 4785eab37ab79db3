package app.data

import app.download.manager.DownloadManager
import app.download.manager.DownloadTask
import com.ll.llgame.utils.download.DownloadData

/**
 * The download list the screens show: adds a game's download to it (and runs it, or its next step
 * such as the install, when asked) and refreshes it.
 */
class DataManager private constructor() {

    /** Adds the download; with [start] it runs (a finished one goes on to its install). */
    fun addTask(data: DownloadData?, start: Boolean): DownloadTask? {
        if (data == null) {
            return null
        }
        val manager = DownloadManager.getInstance()
        return if (start) manager.start(data) else manager.findByKey(DownloadManager.keyOf(data.softData))
    }

    /** Runs a game's recorded download again: its install when it is finished (GameLauncher's name). */
    fun launch(data: DownloadData?, start: Boolean): DownloadTask? = addTask(data, start)

    fun refresh() {
        DownloadManager.getInstance().refresh()
    }

    companion object {
        @JvmField
        val instance = DataManager()

        @JvmStatic
        fun getInstance(): DataManager = instance
    }
}
