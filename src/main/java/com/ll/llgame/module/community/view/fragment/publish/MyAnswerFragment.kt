/*
 * Published-content list for answers: supplies an AnswerPublishController hosted by this fragment.
 * The no-argument constructor shows the signed-in user's content with hiding off.
 */
package com.ll.llgame.module.community.view.fragment.publish

import app.init.UserInfoManager
import app.game.center.module.community.contract.PublishController
import app.game.center.module.community.presenter.publish.AnswerPublishController

class MyAnswerFragment(uin: Long, isHideMySelf: Boolean) : MyCommunityPublishBaseFragment(uin, isHideMySelf) {

	constructor() : this(UserInfoManager.getUserInfo().uin, false)

	override fun createPublishController(): PublishController = AnswerPublishController(this)
}
