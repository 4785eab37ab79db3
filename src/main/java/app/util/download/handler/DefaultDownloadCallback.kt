package app.util.download.handler

import android.net.Uri
import androidx.core.content.FileProvider
import app.download.manager.DownloadTask
import app.util.ToastUtils
import com.shengxin.sxgame.R
import common.util.AppContext
import shared.platform.install.apk.ApkInstaller
import java.io.File

/** What a game's download does when it ends: a finished APK is handed to the installer, a failure is told. */
open class DefaultDownloadCallback {
    open fun onDownloadFinished(task: DownloadTask) {
        val activity = AppContext.findActivity(AppContext.getCurrentContext()) ?: return
        ApkInstaller.install(activity, File(task.filePath), object : ApkInstaller.FileUriProvider {
            override fun getUriForFile(file: File): Uri =
                FileProvider.getUriForFile(activity, AppContext.getPackageName() + ".fileProvider", file)
        })
    }

    open fun onDownloadFailed(task: DownloadTask) {
        ToastUtils.show(AppContext.getContext().getString(R.string.download_failed, task.appName))
    }
}
