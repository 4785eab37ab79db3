package core.game.app.feature.community.view.data

import com.chad.library.adapter.base.entity.ShareGroupListItem
import proto.community.CommunityPost
import proto.community.PostVote
import proto.data.SoftDataProto

/**
 * A community post card of a game's post list (HolderPostNormal): the post, its game, its vote, the
 * latest reply shown under it and the card's side margins.
 */
class PostData : ShareGroupListItem() {
    companion object {
        const val TYPE = 3012
    }

    override fun d(): Int = TYPE

    var leftMargin = 0
    var rightMargin = 0
    /** The poster's avatar URL, and the picture shown while it loads or when there is none. */
    var avatar: String? = null
    var defaultLogo = 0
    /** What the card was listed for (1, 2, 3: the extra event reported on a tap); null keeps the holder's. */
    var replyType: Int? = null
    var post: CommunityPost? = null
    var gameData: SoftDataProto? = null
    var voteData: PostVote? = null
    var replyData: ReplyData? = null

    /** The reply previewed under the post: who wrote it (identity 1 me, 2 expert, 3 author, 4 official). */
    class ReplyData(
        val replierName: String,
        val replierIdentity: Int,
        val isShowReply: Boolean,
        val replyMsg: String
    )
}
