package com.ll.llgame.ui.holder.download

import proto.data.SoftDataProto

/** The kind of a game as the web pages take it in their parameters: its type number (0 when unknown). */
class GameTypeResolver(private val softData: SoftDataProto?) {
    fun getAppType(): String = (softData?.base?.type ?: 0).toString()
}
