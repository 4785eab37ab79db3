package app.util.download.handler

import app.download.manager.DownloadTask
import proto.data.SoftDataProto

/** The handler of a game's download: hands the finished or failed download of that game to its callback. */
class SoftDownloadHandler(val softData: SoftDataProto, private val callback: DefaultDownloadCallback) : DownloadHandler {
    override fun onFinished(task: DownloadTask) {
        callback.onDownloadFinished(task)
    }

    override fun onFailed(task: DownloadTask) {
        callback.onDownloadFailed(task)
    }
}
