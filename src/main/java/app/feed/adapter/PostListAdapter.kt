/*
 * Binds every row, ad or post, to one layout with a title line and an info line. For post rows the
 * holder reduces the item to its PostInfo, takes the common base through PostItems.baseOf for the
 * title and reply count, and joins time, ip text and replies with " · ", leaving out empty parts.
 */
package app.feed.adapter

import android.view.View
import android.view.ViewGroup
import app.ad.item.TitledAdItem
import app.feed.holder.NormalPostHolder
import app.feed.holder.QaAnswerHolder
import app.feed.holder.QaPostHolder
import app.feed.holder.StrategyPostHolder
import app.feed.item.PostItems
import app.feed.item.QaPostItem
import app.feed.item.StrategyPostItem
import app.feed.item.TypedPostItem
import app.proto.PostInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.ShareGroupListItem
import com.ll.llgame.databinding.HolderPostItemBinding
import com.shengxin.sxgame.R

/**
 * A list of community posts: each row shows the post's title, then its time, where it was posted
 * from and its replies. Takes the post items (app.feed) and titled ad rows.
 */
class PostListAdapter : BaseQuickAdapter<ShareGroupListItem, PostListAdapter.PostHolder>() {

    /**
     * One layout for every view type, so ad and post rows share the same binding.
     */
    override fun y0(parent: ViewGroup, viewType: Int): PostHolder =
        PostHolder(getItemView(R.layout.holder_post_item, parent))

    class PostHolder(itemView: View) : BaseViewHolder<ShareGroupListItem>(itemView) {
        private val binding = HolderPostItemBinding.bind(itemView)

        override fun m(data: ShareGroupListItem) {
            super.m(data)
            if (data is TitledAdItem) {
                binding.postItemTitle.text = data.getTitle()
                binding.postItemInfo.text = i(R.string.feed_ad_label)
                // Returns early so ad rows show only the title and the label.
                return
            }
            val info: PostInfo? = when (data) {
                is TypedPostItem -> data.info
                is QaPostItem -> data.info
                is StrategyPostItem -> data.info
                is NormalPostHolder -> data.info
                is QaAnswerHolder -> data.info
                is QaPostHolder -> data.info
                is StrategyPostHolder -> data.info
                else -> null
            }
            val base = info?.let { PostItems.baseOf(it) }
            // An unknown post kind or a row without info sets an empty title rather than leaving a
            // recycled row's old text.
            binding.postItemTitle.text = base?.title ?: ""
            val time = when (data) {
                is TypedPostItem -> data.formattedTime
                is QaPostItem -> data.formattedTime
                is StrategyPostItem -> data.formattedTime
                is NormalPostHolder -> data.formattedTime
                is QaAnswerHolder -> data.formattedTime
                is QaPostHolder -> data.formattedTime
                is StrategyPostHolder -> data.formattedTime
                else -> ""
            }
            // Only these three item kinds carry an ip text; other rows add none.
            val ip = when (data) {
                is TypedPostItem -> data.ipAddress
                is QaPostItem -> data.ipAddress
                is StrategyPostItem -> data.ipAddress
                else -> ""
            }
            // A row whose base or stats are missing falls back to 0 replies.
            val replies = when (data) {
                is NormalPostHolder -> data.position
                is QaAnswerHolder -> data.position
                is QaPostHolder -> data.position
                is StrategyPostHolder -> data.position
                else -> base?.stats?.count ?: 0
            }
            // Example: time "3 min ago", an empty ip text and 5 replies give "3 min ago · "
            // followed by the formatted replies text; the filter drops the empty ip so no doubled
            // separator appears.
            binding.postItemInfo.text = listOf(time, ip, mContext.getString(R.string.feed_post_replies, replies))
                .filter { it.isNotEmpty() }.joinToString(" · ")
        }
    }
}
