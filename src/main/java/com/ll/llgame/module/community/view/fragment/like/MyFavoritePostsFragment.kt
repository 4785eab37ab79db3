/*
 * Favorites list for posts: supplies a PostsFavoriteController hosted by this fragment and
 * favoriteType 5. The no-argument constructor shows the signed-in user's favorites with hiding
 * off.
 */
package com.ll.llgame.module.community.view.fragment.like

import app.init.UserInfoManager
import app.game.center.module.community.presenter.favorite.PostsFavoriteController
import app.game.center.module.favorite.contract.FavoriteController

/**
 * 我的帖子收藏的fragment
 *
 */
class MyFavoritePostsFragment(uin: Long, isHideMySelf: Boolean) : BaseMyFavoriteFragment(uin, isHideMySelf) {
	constructor() : this(UserInfoManager.getUserInfo().uin, false)

	override val favoriteType: Int
			get()=5

	override fun createController(): FavoriteController = PostsFavoriteController(this)

}
