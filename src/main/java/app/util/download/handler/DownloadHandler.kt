package app.util.download.handler

import app.download.manager.DownloadTask

/** Told when a download ends. */
interface DownloadHandler {
    fun onFinished(task: DownloadTask)

    fun onFailed(task: DownloadTask)
}
