package core.protocol.message

import core.model.post.PostItem

/** The official post kinds of a game's official collection card, each over its PostBase. */

/** A rebate campaign post. */
class PostWithBase(val base: PostBase) : PostItem

/** A welfare post: its lines of welfare. */
class WelfarePost(val base: PostBase, val lineContentsList: List<String>) : PostItem

/** A campaign post. */
class ActivityPost(val base: PostBase) : PostItem

/** A prize survey post. */
class LotteryPost(val base: PostBase) : PostItem

/** A VIP price table post: one row per VIP level. */
class VipPricePost(val base: PostBase, val prices: List<VipPrice>) : PostItem {
    class VipPrice(val level: String, val price: String)
}
