/*
 * Binds one community post entry in a RecyclerView list to its views, and sends taps on those
 * views to web pages, an image preview or statistics reports. The binding method m fills in the
 * margins, the reward icon, the title, the body and one cover image (a video cover first, else the
 * first image). It then sets the tag, the favorite, like and reply buttons, the user header, the
 * vote block and an optional reply preview, and last picks the bottom margin from what ended up
 * visible. Reply text fitting is handed to TextFitListener, which runs before the next draw and
 * reaches this holder's binding and context through the companion accessors. replyType is kept
 * across binds so click reports can add a per-type event.
 */
package com.ll.llgame.module.community.view.holder.game

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.ll.llgame.databinding.HolderCommunityPostNormalBinding
import com.ll.llgame.module.common.model.LikeData
import com.shengxin.sxgame.R
import core.game.app.config.WebUrlConfig
import core.game.app.feature.community.view.data.PostData
import core.game.app.feature.favorite.model.FavoriteData
import app.init.ViewJumpManager
import app.stat.events.ReportEvents as ReportConstants
import shared.media.image.loader.core.ImageLoader as BitmapLoader
import shared.platform.statistics.report.ReportManager as StatisticsManager
import common.util.AppContext as AppInfoUtil
import core.util.common.BitmapUtil
import app.base.util.DensityUtils as DisplayUtil
import core.util.common.StringUtil
import java.util.ArrayList

/**
 * The holder is the single click listener for every tappable child, and onClick tells them apart
 * by view id.
 */
class HolderPostNormal(itemView: View) : BaseViewHolder<PostData>(itemView), View.OnClickListener {

    private val binding: HolderCommunityPostNormalBinding = HolderCommunityPostNormalBinding.bind(itemView)

    /**
     * -1 means no type is known yet; m only overwrites it when the data carries a non-null
     * replyType, so a recycled holder keeps the previous post's value otherwise.
     */
    private var replyType = -1

    /**
     * Read once from the freshly inflated layout, before any bind changes it, so m can restore the
     * layout's own bottom margin after it has set 16dp on an earlier bind.
     */
    private val defaultBottomMargin = (binding.communityPostBottomLayout.layoutParams as LinearLayout.LayoutParams).bottomMargin

    init {
        binding.communityPostCommentUserInfo.setOnClickListener(this)
        binding.communityPostCommentContentTitle.setOnClickListener(this)
        binding.communityPostCommentContent.setOnClickListener(this)
        binding.communityPostCommentContentBottomTag.setOnClickListener(this)
        binding.communityPostCommentArea.setOnClickListener(this)
        binding.communityPostImageLayout.communityImage.setOnClickListener(this)
        binding.communityCommentReward.setOnClickListener(this)
        binding.communityCommentReplyBtn.setOnClickListener(this)
        binding.communityPostCommentVoteInfo.setOnClickListener(this)
        binding.communityPostReplyContent.setOnClickListener(this)
    }

    /**
     * Every view is set to an explicit state on each bind, because holders are recycled. The reply
     * preview's visibility must be settled before the final bottom-margin step reads it.
     */
    override fun m(data: PostData) {
        super.m(data)
        val marginLayoutParams = binding.communityPostRoot.layoutParams as RecyclerView.LayoutParams
        // Horizontal margins come per item from the data; the vertical margins are always reset to
        // 0.
        marginLayoutParams.setMargins(data.leftMargin, 0, data.rightMargin, 0)

        val rewardNum: Long = data.post?.getRewardAmount()!!

        if (rewardNum > 0) {
            // The reward icon is looked up by reward level, with a default icon as fallback
            val rewardLevel = data.post?.getRewardAmount()?.div(100)
            val logoId = itemView.resources.getIdentifier("icon_community_comment_reward_$rewardLevel",
                    "drawable", AppInfoUtil.getPackageName())

            var finalLogoId = logoId

            // getIdentifier returns 0 when no drawable has that name, so the default icon is tried
            // next; if that is also 0, the icon is hidden below.
            if (logoId == 0)
                finalLogoId = itemView.resources.getIdentifier("icon_community_comment_reward_default",
                        "drawable", AppInfoUtil.getPackageName())

            if (finalLogoId > 0) {
                binding.communityCommentReward.setImageResource(finalLogoId)

                binding.communityCommentReward.visibility = View.VISIBLE
            } else {
                binding.communityCommentReward.visibility = View.GONE
            }
        } else {
            binding.communityCommentReward.visibility = View.GONE
        }

        val postTitle = data.post?.getPostContent()?.getTitle()
        if (TextUtils.isEmpty(postTitle)) {
            binding.communityPostCommentContentTitle.visibility = View.GONE
        } else {
            binding.communityPostCommentContentTitle.visibility = View.VISIBLE
            binding.communityPostCommentContentTitle.text = data.post?.getPostContent()?.getTitle()
        }
        val postContent = data.post?.getPostContent()?.getContent()

        if (TextUtils.isEmpty(postContent)) {
            binding.communityPostCommentContent.visibility = View.GONE
        } else {
            binding.communityPostCommentContent.text = data.post?.getPostContent()?.getContent()
            binding.communityPostCommentContent.visibility = View.VISIBLE
        }

        // A video takes priority over images: only when the video count is 0 is the first image
        // considered.
        val imageCount = data.post?.getPostContent()?.getVideoCount()

        if (imageCount!! > 0) {

            binding.communityPostImageLayout.communityPostVideoIcon.visibility = View.VISIBLE
            binding.communityPostImageLayout.communityImage.visibility = View.VISIBLE

            // Both image branches apply the same scale settings before loading, so a recycled view
            // gets them again on every bind.
            binding.communityPostImageLayout.communityPostImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            binding.communityPostImageLayout.communityPostImageView.setOverrideScaleType(false)

            // Uses the first video's cover URL, or the video URL itself when the cover is empty;
            // the loaded bitmap is scaled by setCoverBitmap.
            BitmapLoader
                    .getInstance()
                    .loadBitmap(if (TextUtils.isEmpty(data.post!!.getPostContent().getVideoList()[0].getCoverUrl())) data.post!!.getPostContent().getVideoList()[0].getUrl()
                    else data.post!!.getPostContent().getVideoList()[0].getCoverUrl())
                    {
                        setCoverBitmap(this, it)
                    }

        } else {
            if (!data.post?.getPostContent()?.getImageList()?.isEmpty()!!) {

                val imageUrl = data.post?.getPostContent()?.getImageList()?.get(0)?.getUrl()

                if (!TextUtils.isEmpty(imageUrl))
                {
                    binding.communityPostImageLayout.communityPostImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    binding.communityPostImageLayout.communityPostImageView.setOverrideScaleType(false)
                    // The loaded bitmap is passed to setLogoWithNickname, which adds the post logo
                    // and the author's nickname as a watermark before display.
                    binding.communityPostImageLayout.communityPostImageView.displayImage(data.post?.getPostContent()?.getImageList()?.get(0)?.getUrl())
                    {
                        setLogoWithNickname(this, data, it)
                    }
                    binding.communityPostImageLayout.communityImage.visibility = View.VISIBLE
                } else
                    binding.communityPostImageLayout.communityImage.visibility = View.GONE

                // The video icon also acts as state for onClick: hidden means the image tap opens
                // the preview instead of the post page.
                binding.communityPostImageLayout.communityPostVideoIcon.visibility = View.GONE

            } else {
                binding.communityPostImageLayout.communityImage.visibility = View.GONE
                binding.communityPostImageLayout.communityPostVideoIcon.visibility = View.GONE
            }
        }

        if (!TextUtils.isEmpty(data.post?.getPostContent()?.getTagName())) {
            binding.communityPostCommentContentBottomTag.visibility = View.VISIBLE
            binding.communityPostCommentContentBottomTag.text = data.post?.getPostContent()?.getTagName()
        } else {
            binding.communityPostCommentContentBottomTag.visibility = View.GONE
        }

        // The favorite button shows only when favorite info exists and its show flag is true; a
        // missing flag or false hides it the same way.
        if (data.post?.getPostContent()?.hasFavoriteInfo() == true) {
            if (data.post?.getPostContent()?.getFavoriteInfo()?.getShow() == true) {
                binding.communityPostFavoriteBtn.visibility = View.VISIBLE
                val model = FavoriteData()
                model.setFavoriteId(data.post?.getPostContent()?.getPostId()!!)
                model.setFavoriteNum(data.post?.getPostContent()?.getFavoriteInfo()?.getFavoriteCount()?.toLong()!!)
                model.setFavoriteType(3)

                binding.communityPostFavoriteBtn.setFavoriteData(model)
            } else {
                binding.communityPostFavoriteBtn.visibility = View.GONE
            }
        } else {
            binding.communityPostFavoriteBtn.visibility = View.GONE
        }

        if (data.post?.getPostContent()?.hasLikeInfo() == true) {
            if (data.post?.getPostContent()?.getLikeInfo()?.getShow() == true) {
                binding.communityPostLikeBtn.visibility = View.VISIBLE
                binding.communityPostLikeBtn.setLikeData(LikeData(11102).apply {
                    setPostId(data.post?.getPostContent()?.getPostId()!!)
                    setLikeCount(data.post?.getPostContent()?.getLikeInfo()?.getLikeCount() ?: 0)
                    setAppName(data.gameData?.getAppInfo()?.getAppName() ?: "")
                    setPkgName(data.gameData?.getAppInfo()?.getPackageName() ?: "")
                })
                // The like button is shown with its data, but clicks on the button itself are
                // turned off here.
                binding.communityPostLikeBtn.isClickable = false
            } else {
                binding.communityPostLikeBtn.visibility = View.GONE
            }
        } else {
            binding.communityPostLikeBtn.visibility = View.GONE
        }

        if (data.post?.getPostContent()?.hasReplyInfo() == true) {
            if (data.post?.getPostContent()?.getReplyInfo()?.getShow() == true) {
                binding.communityCommentReplyBtn.visibility = View.VISIBLE
                binding.communityCommentReplyBtn.setReplyNum(data.post?.getPostContent()?.getReplyInfo()?.getReplyCount()?.toLong()!!)
            } else {
                binding.communityCommentReplyBtn.visibility = View.GONE
            }
        } else {
            binding.communityCommentReplyBtn.visibility = View.GONE
        }

        // Empty strings and post id 0 stand in when the game or post data is missing, so the
        // header always gets non-null values.
        val gameName = data.gameData?.getAppInfo()?.getAppName() ?: ""
        val pkgName = data.gameData?.getAppInfo()?.getPackageName() ?: ""
        val postId = data.post?.getPostContent()?.getPostId() ?: 0L

        binding.communityPostCommentUserInfo.setUserInfo(
                user = data.post?.getUserInfo(),
                avatar = data.avatar,
                defaultLogo = data.defaultLogo,
                source = ReportConstants.SOURCE_GAME_DETAIL_POST,
                gameName = gameName,
                pkg = pkgName,
                postId = postId,
                pageName = "游戏详情页"
                )

        replyType = data.replyType ?: replyType

        // The vote block appears only when the vote title is non-empty.
        if (data.voteData?.getTitle()?.isNotEmpty()!!) {
            binding.communityPostCommentVoteInfo.visibility = View.VISIBLE

            binding.communityPostCommentVoteInfo.setData(data.voteData!!)
        } else {
            binding.communityPostCommentVoteInfo.visibility = View.GONE
        }

        if (data.replyData != null)
        {
            binding.communityPostReplyContent.visibility = View.VISIBLE

            if (data.replyData!!.replierName.isNotEmpty())
            {
                binding.communityPostReplierName.text = data.replyData!!.replierName
                binding.communityPostReplierName.visibility = View.VISIBLE
            }
            else
            {
                binding.communityPostReplierName.text = ""
                binding.communityPostReplierName.visibility = View.GONE
            }

            // Identities 1 to 4 each pick a badge drawable. Any other non-zero value leaves the
            // tag visible with whatever drawable it last had.
            if (data.replyData!!.replierIdentity != 0)
            {
                binding.communityPostReplierTag.visibility = View.VISIBLE

                when (data.replyData!!.replierIdentity)
                {
                    1 -> binding.communityPostReplierTag.setImageDrawable(mContext.resources.getDrawable(R.drawable.ic_game_detail_comment_mine))
                    2 -> binding.communityPostReplierTag.setImageDrawable(mContext.resources.getDrawable(R.drawable.ic_game_detail_expert_team))
                    3 -> binding.communityPostReplierTag.setImageDrawable(mContext.resources.getDrawable(R.drawable.ic_game_detail_comment_author))
                    4 -> binding.communityPostReplierTag.setImageDrawable(mContext.resources.getDrawable(R.drawable.ic_game_detail_comment_official))
                }
            }
            else
                binding.communityPostReplierTag.visibility = View.GONE

            // Line fitting needs laid-out widths, so fitReplyText defers it to a pre-draw
            // listener; a hidden reply clears the message and the overflow line.
            if (data.replyData!!.isShowReply)
                fitReplyText(StringUtil.replaceBlank(data.replyData!!.replyMsg))
            else {
                binding.communityPostReplyMsg.text = ""
                binding.communityPostReplyMsgMore.visibility = View.GONE
            }

            // When the badge is shown next to a non-empty name, a trailing space is added to the
            // name. TextFitListener later measures the name's width with this space included.
            if (binding.communityPostReplierTag.visibility == View.VISIBLE && binding.communityPostReplierName.text.isNotEmpty())
                binding.communityPostReplierName.text = String.format("%s ", data.replyData!!.replierName)
        } else
            binding.communityPostReplyContent.visibility = View.GONE

        // The bottom margin is 16dp when the reply preview is hidden but the reply button, the
        // like button or the tag is visible. In every other case, for example when the reply
        // preview is shown, the layout's original margin is restored.
        if (binding.communityPostReplyContent.visibility == View.GONE && (binding.communityCommentReplyBtn.visibility == View.VISIBLE ||
                        binding.communityPostLikeBtn.visibility == View.VISIBLE || binding.communityPostCommentContentBottomTag.visibility == View.VISIBLE))
        {
            (binding.communityPostBottomLayout.layoutParams as LinearLayout.LayoutParams).apply {
                setMargins(leftMargin, topMargin, rightMargin, DisplayUtil.dp2px(mContext, 16f))
            }.also {
                // Assigning layoutParams back requests a new layout, so the changed margin takes
                // effect.
                binding.communityPostBottomLayout.layoutParams = it
            }
        }
        else
        {
            (binding.communityPostBottomLayout.layoutParams as LinearLayout.LayoutParams).apply {
                setMargins(leftMargin, topMargin, rightMargin, defaultBottomMargin)
            }.also {
                binding.communityPostBottomLayout.layoutParams = it
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id)
        {
            R.id.community_image ->
            {
                // A visible video icon means the cell shows a video cover, so the tap opens the
                // post's detail page rather than the image preview.
                if (binding.communityPostImageLayout.communityPostVideoIcon.visibility == View.VISIBLE)
                    ViewJumpManager.jumpToWebView(mContext, "", g.post?.getPostContent()?.getDetailUrl())
                else
                {
                    // All image URLs of the post are collected, and the preview opens at the first
                    // one.
                    val dataList = ArrayList<String>()

                    g.post?.getPostContent()?.getImageList()!!.forEach {

                        dataList.add(it.getUrl())
                    }

                    ViewJumpManager.jumpToImagePreview(mContext, dataList, 0,
                            g.post?.getUserInfo()?.getNickName(), R.drawable.icon_community_post_logo)
                }
            }
            R.id.community_post_comment_user_info,
            R.id.community_post_comment_content_title,
            R.id.community_post_comment_content,
            R.id.community_comment_reply_btn,
            R.id.community_post_comment_vote_info,
            R.id.community_post_reply_content ->
            {
                // Only the reply button reports EVENT_REPLY_BUTTON_CLICK and appends "?to=comment"
                // to the detail URL; the other ids here open the plain detail URL.
                val detailUrl = if (v?.id == R.id.community_comment_reply_btn) {
                    val postId = g.post?.getPostContent()?.getPostId() ?: 0L
                    val builder = StatisticsManager.getInstance().newEvent()
                    builder.putParam("appName", g.gameData?.getAppInfo()?.getAppName() ?: "")
                    builder.putParam("pkgName", g.gameData?.getAppInfo()?.getPackageName() ?: "")
                    builder.putParam("postID", postId.toString())
                    builder.report(ReportConstants.EVENT_REPLY_BUTTON_CLICK)
                    g.post?.getPostContent()?.getDetailUrl() + "?to=comment"
                } else {
                    g.post?.getPostContent()?.getDetailUrl()
                }
                ViewJumpManager.jumpToWebView(mContext, "", detailUrl)

                // Each tap in this group reports 1854, then one more event for replyType 1, 2 or
                // 3; any other replyType adds nothing.
                trackEvent(1854)

                if (replyType > 0) {
                    when (replyType) {
                        1 -> trackEvent(1872)
                        2 ->  trackEvent(1876)
                        3 -> trackEvent(1878)
                    }
                }
            }
            R.id.community_post_comment_content_bottom_tag ->
            {
                // Despite its name, this variable holds the tag URL; when it is empty, the tap
                // falls back to the post's detail page.
                val tagName = g.post?.getPostContent()?.getTagUrl()
                if (TextUtils.isEmpty(tagName))
                    ViewJumpManager.jumpToWebView(mContext, "", g.post?.getPostContent()?.getDetailUrl())
                else
                    ViewJumpManager.jumpToWebView(mContext, "", g.post?.getPostContent()?.getTagUrl())
                trackEvent(1874)
            }
            R.id.community_comment_reward ->
            {
                // The reward URL comes from configuration and does not depend on the post.
                ViewJumpManager.jumpToWebView(mContext, "", WebUrlConfig.getRewardUrl())

                trackEvent(1873)
            }
        }
    }

    /**
     * Adds app name, package and post id to each event, plus a fixed post-type label; a null post
     * id is sent as the string "null" by toString.
     */
    private fun trackEvent(eventId: Int) {
        val builder = StatisticsManager.getInstance().newEvent()
        builder.putParam("appName", g?.gameData?.getAppInfo()?.getAppName())
        builder.putParam("pkgName", g?.gameData?.getAppInfo()?.getPackageName())
        builder.putParam("postID", (g.post?.getPostContent()?.getPostId()).toString())
        builder.putParam("postType", "通用贴子")
        builder.report(eventId)
    }

    /**
     * The overflow line is hidden first, so it appears only if the listener finds the text too
     * long for one line.
     */
    private fun fitReplyText(s: String)
    {
        binding.communityPostReplyMsgMore.visibility = View.GONE

        binding.communityPostReplyMsg.viewTreeObserver.addOnPreDrawListener(TextFitListener(s, this))
    }

    /**
     * These accessors let TextFitListener and the static image callbacks reach the holder's
     * private binding and its context.
     */
    companion object {
        internal fun getHostContext(postNormal: HolderPostNormal) = postNormal.mContext

        internal fun getBinding(holderPostNormal: HolderPostNormal) = holderPostNormal.binding

        fun setCoverBitmap(postNormal: HolderPostNormal, bitmap: Bitmap?)
        {
            // The video cover is scaled to 225 by 120 dp, converted to pixels for the current
            // screen density.
            val bitmapTemp =
                    BitmapUtil.scaleBitmap(bitmap, DisplayUtil.dp2px(getHostContext(postNormal), 225f),
                            DisplayUtil.dp2px(getHostContext(postNormal), 120f))

            getBinding(postNormal).communityPostImageLayout.communityPostImageView.setImageBitmap(bitmapTemp)
        }

        fun setLogoWithNickname(postNormal: HolderPostNormal, postData: PostData?,
                                bitmap: Bitmap?)
        {
            // The watermark combines the post logo drawable with a label followed by the author's
            // nickname; a missing nickname yields the text "null".
            var logoBitmap = BitmapUtil.addWatermark(getHostContext(postNormal), bitmap,
                    R.drawable.icon_community_post_logo, "昵称:" + postData?.post?.getUserInfo()?.getNickName())

            getBinding(postNormal).communityPostImageLayout.communityPostImageView.setImageBitmap(logoBitmap)
        }
    }
}
