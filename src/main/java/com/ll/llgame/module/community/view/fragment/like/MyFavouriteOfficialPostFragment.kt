/*
 * Favorites list for official posts using an OfficialPostFavoriteController. Its favoriteType 5
 * equals the posts list's, so a type-5 change event reaches both lists.
 */
package com.ll.llgame.module.community.view.fragment.like

import app.init.UserInfoManager
import app.game.center.module.community.presenter.favorite.OfficialPostFavoriteController
import app.game.center.module.favorite.contract.FavoriteController

class MyFavouriteOfficialPostFragment(uin: Long, isHideMySelf: Boolean) : BaseMyFavoriteFragment(uin, isHideMySelf) {
	constructor() : this(UserInfoManager.getUserInfo().uin, false)

	override fun createController(): FavoriteController = OfficialPostFavoriteController(this)

	override val favoriteType: Int
			get()=5
}
