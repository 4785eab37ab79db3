/*
 * Favorites list for strategy content: supplies a StrategyFavoriteController hosted by this
 * fragment and favoriteType 3. The no-argument constructor uses the signed-in user's uin with
 * hiding off.
 */
package com.ll.llgame.module.community.view.fragment.like

import app.init.UserInfoManager
import app.game.center.module.community.presenter.favorite.StrategyFavoriteController
import app.game.center.module.favorite.contract.FavoriteController

/**
 * 我的攻略
 */
class MyFavoriteStrategyFragment(uin: Long, isHideMySelf: Boolean) : BaseMyFavoriteFragment(uin, isHideMySelf) {
	constructor() : this(UserInfoManager.getUserInfo().uin, false)

	override fun createController(): FavoriteController = StrategyFavoriteController(this)

	override val favoriteType: Int
			get()=3
}
