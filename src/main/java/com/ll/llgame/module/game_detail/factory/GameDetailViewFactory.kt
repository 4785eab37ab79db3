package com.ll.llgame.module.game_detail.factory

import android.content.Context
import com.ll.llgame.module.game_detail.base.IGameDetailContentView
import com.ll.llgame.module.game_detail.base.IGameDetailHeaderView
import proto.data.GameDetail
import proto.data.SoftDataProto

/** Decides which parts make up a game's detail page. */
interface GameDetailViewFactory {
    /** The download bar. */
    fun createHeaderView(context: Context, softData: SoftDataProto, softDataEx: GameDetail?): IGameDetailHeaderView

    /** The content parts, top to bottom. */
    fun createContentViews(context: Context, softData: SoftDataProto, softDataEx: GameDetail?): List<IGameDetailContentView>
}
