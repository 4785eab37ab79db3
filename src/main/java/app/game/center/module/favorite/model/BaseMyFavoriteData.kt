package app.game.center.module.favorite.model

import com.chad.library.adapter.base.entity.ShareGroupListItem
import proto.community.CommunityPostInfo

/** A row of a user's favourites or published lists: the post, strategy, question or answer. */
class BaseMyFavoriteData(var info: CommunityPostInfo) : ShareGroupListItem()
