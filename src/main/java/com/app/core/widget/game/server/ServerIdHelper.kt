package com.app.core.widget.game.server

import proto.data.SoftDataProto

/**
 * The id of the kind of server a game runs on, which the gift pages take: 1 an installed game,
 * 2 a web game, 3 a QQ mini game (H5 games use 4, set by their callers).
 */
class ServerIdHelper(private val softData: SoftDataProto?) {
    fun getServerId(): Int = when (softData?.base?.type) {
        103 -> 2
        104 -> 3
        else -> 1
    }
}
