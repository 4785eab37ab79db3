package lib.game.app.module.main.model

import app.util.DateFormatter
import proto.data.SoftDataProto

/** What a leaderboard row shows of its game: icon, name, category, and its server or opening date. */
class LeaderBoardItemData {
    var gameInfo: SoftDataProto? = null

    val iconUrl: String get() = gameInfo?.appInfo?.icon?.url ?: ""
    val name: String get() = gameInfo?.appInfo?.appName ?: ""
    /** The game's first category. */
    val info: String get() = gameInfo?.categoryTagsList?.firstOrNull()?.name ?: ""
    val serverName: String get() = gameInfo?.softOpenInfo?.serverName ?: ""
    val openDate: String
        get() {
            val openTime = gameInfo?.softOpenInfo?.openTime ?: 0
            return if (openTime > 0) DateFormatter.formatMonthDay(openTime * 1000L) else ""
        }
    val serverText: String get() = gameInfo?.softOpenInfo?.description ?: ""
}
