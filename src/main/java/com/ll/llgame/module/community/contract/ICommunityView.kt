package com.ll.llgame.module.community.contract

import app.game.feed.contract.FeedView

/** A screen showing a game's feed of posts; it is told when a page of it arrived, empty or not. */
interface ICommunityView : FeedView {
    /** A page of posts arrived. */
    fun onDataLoadFinish()

    /** The first page is full (there are more): the list is shown capped. */
    fun onCommunityListCollapse()

    /** Later pages were loaded: the list shows whole. */
    fun onCommunityListExpand()

    override fun showEmptyView() = onDataLoadFinish()

    override fun showContentView() = onDataLoadFinish()
}
