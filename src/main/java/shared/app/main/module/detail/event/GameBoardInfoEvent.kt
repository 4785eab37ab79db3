package shared.app.main.module.detail.event

import proto.data.BoardInfo

/** A game's leaderboard info is ready (the detail page's download bar keeps it). */
class GameBoardInfoEvent {
    var boardInfo: BoardInfo? = null
}
