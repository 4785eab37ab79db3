package com.ll.llgame.utils.download

import app.util.download.handler.DownloadHandler
import proto.data.SoftDataProto

/** A download to start: the game (its package file or download link) and who is told when it ends. */
class DownloadData(val softData: SoftDataProto, val handler: DownloadHandler?) {

    class Builder(private val softData: SoftDataProto) {
        private var handler: DownloadHandler? = null

        fun setHandler(handler: DownloadHandler?): Builder {
            this.handler = handler
            return this
        }

        fun build(): DownloadData = DownloadData(softData, handler)
    }
}
