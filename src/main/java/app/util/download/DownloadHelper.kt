/*
 * Starts game downloads. A ready DownloadData is handed straight to DataManager. Otherwise the
 * game is looked up by package name, and its first entry with a download url is built into a
 * DownloadData. That entry's handler hands the finished APK to the installer or toasts a failure.
 * Every failed lookup shows the same no-network toast.
 */
package app.util.download

import app.data.DataManager
import app.download.manager.DownloadManager
import app.module.game.request.DetailRequest
import app.util.ToastUtils
import app.util.download.handler.DefaultDownloadCallback
import app.util.download.handler.SoftDownloadHandler
import com.ll.llgame.utils.download.DownloadData
import com.shengxin.sxgame.R
import common.util.AppContext
import proto.GameDataProto
import proto.data.request.RequestCallback
import proto.data.request.RequestResult

/** Starts games' downloads. */
object DownloadHelper {
    /** The key of the game's existing download, null when it has none. */
    @JvmStatic
    fun getTaskKey(softData: proto.data.SoftDataProto): String? =
        DownloadManager.getInstance().findByKey(DownloadManager.keyOf(softData))?.key

    @JvmStatic
    fun startDownload(data: DownloadData) {
        DataManager.instance.addTask(data, true)
    }

    /** Looks the game up by package name and downloads it. */
    @JvmStatic
    fun downloadByPackage(pkgName: String) {
        val sent = DetailRequest.requestDetail(pkgName, 0L, object : RequestCallback {
            override fun onSuccess(result: RequestResult) {
                val reply = result.data as? GameDataProto
                // Only entries whose package file has a non-empty url are considered; the first
                // such entry is used.
                val softData = reply?.softDataList?.softDataList?.firstOrNull { it.base.packageFile.url.isNotEmpty() }
                if (softData == null) {
                    // A reply with no usable entry is treated like a failed request, so the user
                    // sees the same toast.
                    onFailure(result)
                    return
                }
                startDownload(DownloadData.Builder(softData).setHandler(SoftDownloadHandler(softData, DefaultDownloadCallback())).build())
            }

            override fun onFailure(result: RequestResult) {
                ToastUtils.show(AppContext.getContext().getString(R.string.gp_game_no_net))
            }

            override fun onProgress(progress: Int, total: Int) {}
        })
        // A false return is handled like onFailure, with the same no-network toast.
        if (!sent) {
            ToastUtils.show(AppContext.getContext().getString(R.string.gp_game_no_net))
        }
    }
}
