package app.feed.item

import app.base.item.BasePostItem
import app.proto.PostBase
import app.proto.PostInfo

/** The list items of community posts. */
object PostItems {
    /** A post's list item: questions (6) and strategies (7) have their own, the other kinds the typed one. */
    fun of(info: PostInfo): BasePostItem = when (info.postType) {
        6 -> QaPostItem(info)
        7 -> StrategyPostItem(info)
        else -> TypedPostItem(info)
    }

    /** The common part of the post's kind; null for an unknown kind. */
    fun baseOf(info: PostInfo): PostBase? = when (info.postType) {
        0 -> info.normalPost.base
        1 -> info.videoPost.base
        2 -> info.pollPost.base
        3 -> info.topicPost.base
        4 -> info.replyPost.base
        5 -> info.repostPost.base
        6 -> info.qaPost.base
        7 -> info.strategyPost.base
        else -> null
    }
}
