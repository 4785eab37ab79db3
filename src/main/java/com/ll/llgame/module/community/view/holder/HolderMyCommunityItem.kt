package com.ll.llgame.module.community.view.holder

import android.view.View
import app.game.center.module.favorite.model.BaseMyFavoriteData
import com.chad.library.adapter.base.BaseViewHolder
import com.ll.llgame.databinding.HolderMyCommunityItemBinding

/**
 * A row of a user's favourites or published content: the post's (or question's) title and text,
 * and for a question with answers the user has not seen yet, the "new answer" mark.
 */
class HolderMyCommunityItem(itemView: View) : BaseViewHolder<BaseMyFavoriteData>(itemView) {
    private val binding = HolderMyCommunityItemBinding.bind(itemView)

    override fun m(data: BaseMyFavoriteData) {
        super.m(data)
        val info = data.info
        val title = if (info.hasQaInfo()) info.qaInfo.question.title else info.post.title
        val content = if (info.hasQaInfo()) info.qaInfo.answer else info.post.content
        binding.communityItemTitle.text = title
        binding.communityItemContent.text = content
        binding.communityItemContent.visibility = if (content.isEmpty()) View.GONE else View.VISIBLE
        binding.communityItemNewAnswer.visibility = if (info.qaInfo.hasNewAnswer) View.VISIBLE else View.GONE
    }
}
