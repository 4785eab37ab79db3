package app.game.status

import app.download.manager.DownloadManager
import app.init.InstalledAppCache
import proto.data.SoftDataProto as GameInfo

/**
 * A game's state as the coupon pages take it (status parameter): 1 not downloaded, 2 downloading,
 * 3 downloaded and not installed, 4 installed (H5 games: 4, they need no install).
 */
class GameStatusHelper(private val gameInfo: GameInfo?) {
    val statusCode: Int
        get() {
            val info = gameInfo ?: return 1
            if (info.appInfo.type == 106 || info.base.type == 106) {
                return 4
            }
            val pkg = info.base.pkgName.ifEmpty { info.appInfo.packageName }
            if (pkg.isNotEmpty() && InstalledAppCache.instance.hasPackage(pkg)) {
                return 4
            }
            val task = DownloadManager.getInstance().findByKey(DownloadManager.keyOf(info)) ?: return 1
            return if (task.isFinished) 3 else 2
        }
}
