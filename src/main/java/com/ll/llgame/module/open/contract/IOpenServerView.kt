package com.ll.llgame.module.open.contract

import com.ll.llgame.module.open.view.adapter.GameOpenServerAdapter

/** A screen listing a game's opening servers. */
interface IOpenServerView {
    /** The list's adapter, redrawn when a reminder is set or cleared. */
    var openServerAdapter: GameOpenServerAdapter?
}
