/*
 * Turns the feed's cards into rows. y0 picks one of three holders by view type. CardHolder fills
 * one shared layout (title, subtitle, body, "more" link) from the card's own fields, or from the
 * card's CardAction when it carries one. Each bind first resets the padding and the link, because
 * a holder is reused across cards of different kinds. e1 only reaches a scroll view that was
 * passed to the constructor.
 */
package app.game.feed.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import app.feed.item.PostItems
import app.feed.item.QaPostItem
import app.feed.item.StrategyPostItem
import app.feed.item.TypedPostItem
import app.game.feed.model.item.BenefitCard
import app.game.feed.model.item.CommunityCard
import app.game.feed.model.item.GameItemCard
import app.game.feed.model.item.GameRankCard
import app.game.feed.model.item.RechargeCard
import app.game.feed.model.item.SpaceCard
import app.game.feed.model.item.ToolCard
import app.game.info.adapter.item.GameToolCard
import app.game.info.adapter.item.VoucherCard
import app.game.list.item.HeaderTitleCard
import app.widget.CardAction
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.ShareGroupListItem
import com.ll.llgame.databinding.HolderFeedCardBinding
import com.ll.llgame.module.community.view.holder.game.HolderPostNormal
import com.ll.llgame.module.community.view.holder.game.HolderPostOfficialCollection
import com.shengxin.sxgame.R
import core.app.game.module.detail.collection.data.OfficialCollectionData
import core.game.app.feature.community.view.data.PostData
import proto.community.PostVote

/**
 * The rows of a game's feed (GameFeedPresenter's cards) on its detail page: the official collection
 * is its post card (HolderPostOfficialCollection), a community post that comes with its card (a
 * normal post) that card (HolderPostNormal), and each other card shows its title row (title,
 * subtitle, "more" link) and its lines. On the detail page the list lives inside [scrollView],
 * which scrolls instead of the list: e1 hands the scroll view's scroll changes to the page.
 */
class GameFeedAdapter(private val scrollView: NestedScrollView? = null) : BaseQuickAdapter<ShareGroupListItem, BaseViewHolder<*>>() {

    /** Told each scroll change of the scroll view (view, scrollX, scrollY, old scrollX, old scrollY). */
    fun e1(listener: (NestedScrollView, Int, Int, Int, Int) -> Unit) {
        // With no scroll view (the default) this does nothing. A later call replaces the earlier
        // listener, because NestedScrollView keeps only one.
        scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, x, y, oldX, oldY ->
            listener(v, x, y, oldX, oldY)
        })
    }

    /**
     * Two view types get their own layouts, and every other value, including CommunityCard's plain
     * TYPE 3002, falls to CardHolder. CARD_TYPE (3013), which a CommunityCard's d() returns when
     * its post has a card, selects PostCardHolder.
     */
    override fun y0(parent: ViewGroup, viewType: Int): BaseViewHolder<*> = when (viewType) {
        OfficialCollectionData.TYPE -> HolderPostOfficialCollection(getItemView(R.layout.holder_community_post_official_collection, parent))
        CommunityCard.CARD_TYPE -> PostCardHolder(getItemView(R.layout.holder_community_post_normal, parent))
        else -> CardHolder(getItemView(R.layout.holder_feed_card, parent))
    }

    /** A community post that comes with its card: the post card (HolderPostNormal) of the post and the feed's game. */
    class PostCardHolder(itemView: View) : BaseViewHolder<CommunityCard>(itemView) {
        /**
         * HolderPostNormal wraps this same itemView, so binding it fills this row's views with the
         * normal post layout.
         */
        private val card = HolderPostNormal(itemView)

        override fun m(data: CommunityCard) {
            super.m(data)
            // Each bind builds a fresh PostData from the post's own card, the feed's game and an
            // empty default vote.
            card.m(PostData().also {
                it.post = data.post.card
                it.gameData = data.appInfo
                it.voteData = PostVote.getDefaultInstance()
            })
        }
    }

    class CardHolder(itemView: View) : BaseViewHolder<ShareGroupListItem>(itemView) {
        private val binding = HolderFeedCardBinding.bind(itemView)

        override fun m(data: ShareGroupListItem) {
            super.m(data)
            // Each branch only sets these locals. The views are written once at the end, after an
            // action may have replaced the title and subtitle.
            var title: String? = null
            var subtitle: String? = null
            var body: String? = null
            var action: CardAction? = null
            // These are reset because a reused holder may still carry a HeaderTitleCard's padding
            // or a visible link from its last card. Only the header branch sets padding, and only
            // showMore shows the link.
            itemView.setPadding(0, 0, 0, 0)
            binding.feedCardMore.visibility = View.GONE
            when (data) {
                is HeaderTitleCard -> {
                    title = data.title
                    itemView.setPadding(0, data.topMargin, 0, data.bottomMargin)
                    // The link text is the fixed feed_more string. Color 0 keeps the view's
                    // current text color.
                    if (data.isShowMore) {
                        showMore(mContext.getString(R.string.feed_more), 0, data.onMoreClickListener)
                    }
                }
                is GameItemCard -> {
                    title = data.title
                    subtitle = data.tag
                    // A null content post leaves body null, which hides the body view below.
                    body = data.post?.title
                }
                is CommunityCard -> {
                    title = data.title
                    // With no post, body and subtitle stay null and show as empty.
                    data.post?.let { post ->
                        body = PostItems.baseOf(post)?.title
                        // Uses the time and IP of the three known post item kinds, drops the empty
                        // ones and joins the rest with " · ". For example, time "2h ago" with an
                        // empty IP gives "2h ago". Any other item kind gives an empty subtitle.
                        subtitle = when (val item = PostItems.of(post)) {
                            is TypedPostItem -> listOf(item.formattedTime, item.ipAddress)
                            is QaPostItem -> listOf(item.formattedTime, item.ipAddress)
                            is StrategyPostItem -> listOf(item.formattedTime, item.ipAddress)
                            else -> emptyList()
                        }.filter { it.isNotEmpty() }.joinToString(" · ")
                    }
                }
                is ToolCard -> title = data.toolData?.name
                is GameRankCard -> {
                    // A missing game name formats the title with an empty string.
                    title = mContext.getString(R.string.feed_rank_title, data.appInfo?.base?.appName ?: "")
                    if (data.isHasMore) subtitle = mContext.getString(R.string.feed_rank_more)
                }
                is RechargeCard -> {
                    action = data.action
                    // Joins the card title and the official post's title with a space. trim drops
                    // that space when the post title is missing, so "Rebate " becomes "Rebate".
                    body = "${data.title} ${data.post?.basicInfo?.title ?: ""}".trim()
                }
                is BenefitCard -> {
                    action = data.action
                    body = "${data.title} ${data.post?.basicInfo?.title ?: ""}".trim()
                }
                is VoucherCard -> {
                    action = data.action
                    // Writes one line per voucher, price then title, so two vouchers give two
                    // lines. A null list leaves the body hidden.
                    body = data.voucherList?.joinToString("\n") { "${it.voucher.price} ${it.voucher.title}" }
                }
                is GameToolCard -> title = mContext.getString(R.string.feed_tools_title, data.appInfo?.base?.appName ?: "")
                is SpaceCard -> Unit
            }
            // Only the recharge, welfare and voucher branches set action. For those cards the
            // action's title and subtitle replace whatever the branch chose, and null values show
            // as empty.
            if (action != null) {
                title = action.title
                subtitle = action.subTitle
                // The action's link shows only when it has text. Its color and click listener also
                // come from the action.
                if (action.moreText != null) {
                    showMore(action.moreText, action.moreTextColor, action.onMoreClickListener)
                }
            }
            binding.feedCardTitle.text = title ?: ""
            binding.feedCardSubtitle.text = subtitle ?: ""
            binding.feedCardBody.text = body ?: ""
            // The title and subtitle views stay visible even when empty. Only the body hides, on
            // null or empty text.
            binding.feedCardBody.visibility = if (body.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        /**
         * Makes the link visible with the given text and listener. Color 0 leaves the text color
         * unchanged, so a reused row keeps the color it last had.
         */
        private fun showMore(text: String, color: Int, listener: View.OnClickListener?) {
            binding.feedCardMore.visibility = View.VISIBLE
            binding.feedCardMore.text = text
            if (color != 0) binding.feedCardMore.setTextColor(color)
            binding.feedCardMore.setOnClickListener(listener)
        }
    }
}
