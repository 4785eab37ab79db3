package common.app.main.module.community.search.model

import com.chad.library.adapter.base.entity.ShareGroupListItem
import proto.community.PostVote
import proto.community.SearchPostData
import proto.data.SoftDataProto

/** A post search result card (HolderPostSearch): the hit, its game, its vote and the card's top bar title. */
class SearchPostItem : ShareGroupListItem() {
    var leftMargin = 0
    var rightMargin = 0
    var topBarTitle: String? = null
    /** Where the result was found (1, 2, 3: the extra event reported on a tap); null keeps the holder's. */
    var sourceType: Int? = null
    var postData: SearchPostData? = null
    var gameData: SoftDataProto? = null
    var voteData: PostVote? = null
}
