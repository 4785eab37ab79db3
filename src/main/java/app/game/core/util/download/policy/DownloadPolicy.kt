package app.game.core.util.download.policy

import proto.data.SoftDataProto

/** Which build of a game a download fetches: the game, as the download sees it. */
interface DownloadPolicy {
    fun applyTo(softData: SoftDataProto): SoftDataProto
}

/** The ad campaign's build (base.adPackage). */
class ApkDownloadPolicy : DownloadPolicy {
    override fun applyTo(softData: SoftDataProto): SoftDataProto =
            softData.toBuilder().apply { baseBuilder.packageFile = softData.base.adPackage }.build()
}

/** The game's own build (base.packageFile). */
class DefaultDownloadPolicy : DownloadPolicy {
    override fun applyTo(softData: SoftDataProto): SoftDataProto = softData
}
