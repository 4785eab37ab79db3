package lib.game.app.module.main.model

import proto.data.SoftDataProto

/**
 * A game row of the Mine tab: mode 1 a played game, 2 a reserved one (onlineStatus 0: it is out);
 * tabType the list it is in (1 the Mine tab, 2 the games page).
 */
class MineGameData(
    var gameInfo: SoftDataProto? = null,
    var mode: Int = 1,
    var tabType: Int = 1,
    var onlineStatus: Int = 0,
    var desc: String = "",
    var preOrderText: String = ""
)
