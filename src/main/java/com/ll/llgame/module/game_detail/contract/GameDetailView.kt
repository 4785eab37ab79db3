package com.ll.llgame.module.game_detail.contract

import app.proto.data.AdConfig2
import proto.data.GameDetail
import proto.data.SoftDataProto

/** The detail screen as its presenter sees it. */
interface GameDetailView {
    fun setSoftData(data: SoftDataProto)

    fun setSoftDataEx(dataEx: GameDetail?)

    /** The floating banner and the one-shot floating ad; type is the ad's kind. */
    fun setAdData(bannerAd: AdConfig2?, floatAd: AdConfig2?, type: Int)

    fun showLoading()

    fun hideLoading()

    fun onRequestFail(errCode: Int, errMsg: String)

    fun showErrorView()

    fun showContentView()

    /** The game was loaded again (refresh); the page updates its parts. */
    fun onSoftDataChanged(data: SoftDataProto, dataEx: GameDetail?)
}
