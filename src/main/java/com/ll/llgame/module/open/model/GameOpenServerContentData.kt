package com.ll.llgame.module.open.model

import com.chad.library.adapter.base.entity.ShareGroupListItem

/** An opening server of a game: its id, opening time (seconds) and name. */
class GameOpenServerContentData(val id: Long, val openTime: Int, val serverName: String) : ShareGroupListItem()
