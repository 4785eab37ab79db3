/*
 * Favorites list for questions and answers, with a QaFavoriteController and favoriteType 4.
 * Through setupExtra, a click clears the item's new-answer flag if it is set, then opens the
 * question's detail page and reports the click.
 */
package com.ll.llgame.module.community.view.fragment.like

import app.init.UserInfoManager
import app.init.ViewJumpManager
import app.game.center.module.community.presenter.favorite.QaFavoriteController
import app.game.center.module.favorite.contract.FavoriteController
import app.game.center.module.favorite.model.BaseMyFavoriteData
import app.stat.events.ReportEvents
import shared.platform.statistics.report.ReportManager
import common.util.AppContext

class MyFavoriteQAFragment(uin: Long, isHideMySelf: Boolean) : BaseMyFavoriteFragment(uin, isHideMySelf) {
	constructor() : this(UserInfoManager.getUserInfo().uin, false)

	override fun createController(): FavoriteController = QaFavoriteController(this)

	override fun setupExtra() {
		// The item is cast with as, so an entry of adapter.N() that is not a BaseMyFavoriteData
		// throws ClassCastException.
		adapter.U0 { adapter, _, position ->
			val postItem = adapter.N()[position] as BaseMyFavoriteData
			// 清除新回答标记并刷新该项
			if (postItem.info.qaInfo.hasNewAnswer) {
				// qaInfo and info are rebuilt through their builders with hasNewAnswer false, and
				// the new info replaces the old one before the row is redrawn.
				val postInfo = postItem.info.toBuilder()
				val qaExtra = postItem.info.qaInfo.toBuilder()
				qaExtra.setHasNewAnswer(false)
				postInfo.setQaInfo(qaExtra.build())
				val communityPostInfo = postInfo.build()
				postItem.info = communityPostInfo
				adapter.notifyItemChanged(position)

				// A new controller, separate from the one the base class keeps, sends the question
				// id to updateUser.
				val controller = createController() as QaFavoriteController
				controller.updateUser(postItem.info.qaInfo.question.id)
			}

			val topicId = postItem.info.qaInfo.question.topicId
			ViewJumpManager.openQaDetail(AppContext.getContext(), "", topicId)
			ReportManager.getInstance().getSender().report(ReportEvents.FAVORITE_QA_CLICK)
		}
	}

	override val favoriteType: Int
			get()=4
}
