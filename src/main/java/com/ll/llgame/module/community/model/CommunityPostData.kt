package com.ll.llgame.module.community.model

import com.chad.library.adapter.base.entity.ShareGroupListItem
import proto.community.CommunityPost

/** A row of a game's community list: a post. */
class CommunityPostData(val post: CommunityPost) : ShareGroupListItem()
