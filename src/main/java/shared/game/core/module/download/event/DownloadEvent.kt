package shared.game.core.module.download.event

/** Posted (sticky) when the download manager screen closes, so the screens showing downloads refresh. */
class DownloadEvent
