package com.ll.llgame.module.community.contract

/** A screen showing a game's community posts. */
interface ICommunityView {
    /** A page of posts arrived. */
    fun onDataLoadFinish()

    /** The first page is full (there are more): the list is shown capped. */
    fun onCommunityListCollapse()

    /** Later pages were loaded: the list shows whole. */
    fun onCommunityListExpand()
}
