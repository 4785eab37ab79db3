/*
 * Four controllers for a user's published lists (posts, answers, questions, strategies). Each one
 * is a CommunityListLoader that gets one fixed list type when it is built (11 to 14). Each
 * loadMyAnswerData passes page, page size, uin and callback on to load unchanged. So the four
 * classes differ only in the type they give the loader.
 */
package app.game.center.module.community.presenter.publish

import app.game.center.module.community.contract.PublishController
import app.game.center.module.community.contract.PublishHost
import app.game.center.module.community.presenter.CommunityListLoader
import app.game.center.module.community.request.CommunityListRequest
import com.chad.library.adapter.base.ListCallback

/** A user's published posts. */
class PostPublishController(val host: PublishHost) :
    CommunityListLoader(CommunityListRequest.TYPE_PUBLISHED_POSTS), PublishController {
    /**
     * The other three classes forward in the same way. Here the loader was built with
     * TYPE_PUBLISHED_POSTS (11).
     */
    override fun loadMyAnswerData(page: Int, pageSize: Int, uin: Long, callback: ListCallback<*>) = load(page, pageSize, uin, callback)
}

/** A user's answers. */
class AnswerPublishController(val host: PublishHost) :
    CommunityListLoader(CommunityListRequest.TYPE_PUBLISHED_ANSWERS), PublishController {
    override fun loadMyAnswerData(page: Int, pageSize: Int, uin: Long, callback: ListCallback<*>) = load(page, pageSize, uin, callback)
}

/** A user's questions. */
class QuestionPublishController(val host: PublishHost) :
    CommunityListLoader(CommunityListRequest.TYPE_PUBLISHED_QUESTIONS), PublishController {
    override fun loadMyAnswerData(page: Int, pageSize: Int, uin: Long, callback: ListCallback<*>) = load(page, pageSize, uin, callback)
}

/** A user's published strategies. */
class StrategyPublishController(val host: PublishHost) :
    CommunityListLoader(CommunityListRequest.TYPE_PUBLISHED_STRATEGIES), PublishController {
    override fun loadMyAnswerData(page: Int, pageSize: Int, uin: Long, callback: ListCallback<*>) = load(page, pageSize, uin, callback)
}
