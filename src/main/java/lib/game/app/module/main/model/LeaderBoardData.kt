package lib.game.app.module.main.model

import proto.data.SoftDataProto

/** A leaderboard row: the game and its rank (from 1). */
class LeaderBoardData(var gameInfo: SoftDataProto? = null, var rank: Int = 0)
