package app.game.center.module.community.contract

import com.chad.library.adapter.base.ListCallback

/** Told when the page owner's "hide my community content" setting is known or changes. */
interface HideMySelfListener {
    fun onHideMySelfChanged(isHideMySelf: Boolean)
}

/** The page a publish controller loads for. */
interface PublishHost

/** Loads a user's published content (posts, answers, questions or strategies) page by page. */
interface PublishController {
    /** Page [page] (from 1) of [uin]'s content; the rows go to [callback]. */
    fun loadMyAnswerData(page: Int, pageSize: Int, uin: Long, callback: ListCallback<*>)

    /** Drops the answers still on their way. */
    fun onDestroy()
}
