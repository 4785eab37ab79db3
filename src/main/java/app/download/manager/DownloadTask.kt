package app.download.manager

import app.util.download.handler.DownloadHandler
import proto.data.SoftDataProto

/** A game's download: where it comes from, the file it goes to, its state and progress. */
class DownloadTask(val key: String, val softData: SoftDataProto, val filePath: String) {
    @Volatile
    var state = STATE_WAITING
    @Volatile
    var downloadedBytes = 0L
    @Volatile
    var totalBytes = 0L
    var handler: DownloadHandler? = null

    val gameId: String get() = (if (softData.base.id != 0L) softData.base.id else softData.id).toString()
    val pkgName: String get() = softData.base.pkgName.ifEmpty { softData.appInfo.packageName }
    val appName: String get() = softData.base.appName.ifEmpty { softData.appInfo.appName }
    val url: String get() = softData.base.packageFile.url.ifEmpty { softData.appInfo.downloadInfo.downloadUrl }
    val isFinished: Boolean get() = state == STATE_FINISHED

    /** Downloaded share in percent, 0 while the size is unknown. */
    val percent: Int get() = if (totalBytes > 0) (downloadedBytes * 100 / totalBytes).toInt() else 0

    companion object {
        const val STATE_WAITING = 0
        const val STATE_DOWNLOADING = 1
        const val STATE_FINISHED = 2
        const val STATE_FAILED = 3
    }
}
