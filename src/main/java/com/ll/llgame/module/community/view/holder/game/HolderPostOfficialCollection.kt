/*
 * Binds one official collection entry into a recycled list row: an optional game link, a reward
 * card and a container holding one card per post. The bind method first decides whether the reward
 * card shows, and that choice also sets where the post container is anchored and how much bottom
 * padding the card gets. Each post is inflated into its own card, filled according to its concrete
 * type, and paired by index with a title from a parallel list. Clicking a post card opens its web
 * page and then sends a report event. Video posts show a blurred cover that is set once the image
 * loader returns a bitmap.
 */
package com.ll.llgame.module.community.view.holder.game

import android.graphics.Bitmap
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.ll.llgame.databinding.HolderCommunityPostOfficialCollectionBinding
import com.ll.llgame.databinding.ViewCollectionPostCommonBinding
import com.ll.llgame.databinding.ViewCommunityImageBinding
import com.shengxin.sxgame.R
import app.init.ViewJumpManager
import core.app.game.module.detail.collection.data.OfficialCollectionData
import app.util.DateFormatter
import core.model.post.PostItem
import core.protocol.message.ActivityPost
import core.protocol.message.LotteryPost
import core.protocol.message.PostBase
import core.protocol.message.PostWithBase
import core.protocol.message.VipPricePost
import core.protocol.message.WelfarePost
import shared.media.image.loader.core.ImageLoader
import shared.platform.statistics.report.ReportManager
import common.util.AppContext
import core.util.common.BitmapUtil
import app.base.util.DensityUtils
import java.util.Locale

class HolderPostOfficialCollection(itemView: View) :
    BaseViewHolder<OfficialCollectionData>(itemView) {

    /**
     * The binding is created once for each holder and reused across binds, so every bind must
     * reset the visibility, listeners and child views it touches.
     */
    private val binding: HolderCommunityPostOfficialCollectionBinding =
        HolderCommunityPostOfficialCollectionBinding.bind(itemView)

    /**
     * With null data, super still runs and the game entry listener is cleared, because
     * TextUtils.isEmpty treats null as empty, but every other view keeps its earlier state.
     */
    override fun m(data: OfficialCollectionData?) {
        super.m(data)
        // The game entry gets a click handler only when a link URL is present; with no URL any
        // earlier listener on the view is removed.
        if (!TextUtils.isEmpty(data?.gameLinkUrl)) {
            binding.gameEntry.setOnClickListener {
                val context = AppContext.getContext()
                ViewJumpManager.jumpToWebPage(context, "", data!!.gameLinkUrl)
            }
        } else {
            binding.gameEntry.setOnClickListener(null)
        }
        data?.run {
            // The container's constraint params are edited in place, so its top edge follows
            // either the reward card or the split line, depending on the branch below.
            val layoutParams = binding.postContainer.layoutParams as ConstraintLayout.LayoutParams
            if (rewardAmount > 0) {
                binding.clTryPlayPost.visibility = View.VISIBLE
                // 奖励信息
                binding.tvReward.text = SpannableString(
                    mContext.resources.getString(
                        R.string.game_try_play_post_reward,
                        rewardAmount
                    )
                ).apply {
                    // The bold span covers characters 0 to 3 of the formatted text, so the
                    // resource string must produce at least three characters or setSpan rejects
                    // the range.
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        3,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // expiredTime is multiplied by 1000L before formatting, so it is read as seconds
                // and the product is a Long; for example, 1 becomes 1000 ms with no Int overflow.
                binding.tvExpiredTime.text = SpannableString(
                    mContext.resources.getString(
                        R.string.game_try_play_post_expired_time,
                        DateFormatter.formatDate(expiredTime * 1000L)
                    )
                ).apply {
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        3,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // With the reward card shown, posts sit 15dp below it; otherwise they sit 5dp
                // below the split line.
                layoutParams.topToBottom = R.id.cl_try_play_post
                layoutParams.topMargin = DensityUtils.dp2px(mContext, 15f)
                binding.clTryPlayPost.setOnClickListener {
                    openDefaultPage(it)
                }
            } else {
                binding.clTryPlayPost.visibility = View.GONE
                layoutParams.topToBottom = R.id.view_game_official_post_split
                layoutParams.topMargin = DensityUtils.dp2px(mContext, 5f)
            }

            if (commonOfficialPostList.isNotEmpty()) {
                binding.postContainer.visibility = View.VISIBLE
                // The holder is recycled, so old post cards are removed first; without this, cards
                // from earlier binds would pile up.
                binding.postContainer.removeAllViews()
                // Titles are matched to posts by index, and a shorter title list gives an empty
                // name; for example, with 3 posts and 2 titles, the third post gets "".
                for (index in 0 until commonOfficialPostList.size) {
                    addPostView(
                        commonOfficialPostList[index],
                        if (index >= commonPostTitle.size) "" else commonPostTitle[index]
                    )
                }
                // The reward card gets 20dp of bottom padding only when no post cards follow it.
                binding.clTryPlayPost.setPadding(0, 0, 0, 0)
            } else {
                binding.postContainer.visibility = View.GONE
                binding.clTryPlayPost.setPadding(0, 0, 0, DensityUtils.dp2px(mContext, 20f))
            }
        }
    }

    /**
     * 加载
     */
    private fun addPostView(item: PostItem, name: String) {
        // The card is inflated without a parent and is attached to the container at the end, so it
        // takes the container's default layout params.
        val postItemBinding = ViewCollectionPostCommonBinding.inflate(LayoutInflater.from(mContext))
        // A post that matches none of these types is still added, as an empty card with no click
        // listener.
        when (item) {
            is PostWithBase -> {
                // Rebate posts use the base title as the tag after the name and show the rebate
                // view.
                setTitleText(
                    postItemBinding.tvPostTitle,
                    name,
                    item.base.title
                )
                postItemBinding.rebateView.setData(item)
                postItemBinding.rebateView.visibility = View.VISIBLE
                setPostClickListener(
                    postItemBinding.root,
                    item.base?.linkUrl,
                    item.base?.postId,
                    "返利活动"
                )
            }
            is WelfarePost -> {
                // Welfare posts pass an empty tag, so the title shows only the name, with the
                // content lines below it.
                setTitleText(
                    postItemBinding.tvPostTitle,
                    name,
                    ""
                )
                postItemBinding.welfareContentView.setData(item.lineContentsList)
                postItemBinding.welfareContentView.visibility = View.VISIBLE
                setPostClickListener(
                    postItemBinding.root,
                    item.base?.linkUrl,
                    item.base?.postId,
                    "专属福利"
                )
            }
            is ActivityPost -> {
                setTitleText(
                    postItemBinding.tvPostTitle,
                    name,
                    item.base.title
                )
                setContentText(
                    postItemBinding.ctPostContent,
                    item.base?.getContent()
                )
                bindCommunityImage(postItemBinding.communityImage, item.base)
                setPostClickListener(
                    postItemBinding.root,
                    item.base?.linkUrl,
                    item.base?.postId,
                    "活动"
                )
            }
            is LotteryPost -> {
                setTitleText(
                    postItemBinding.tvPostTitle,
                    name,
                    item.base.title
                )
                setContentText(
                    postItemBinding.ctPostContent,
                    item.base?.getContent()
                )
                bindCommunityImage(postItemBinding.communityImage, item.base)
                setPostClickListener(
                    postItemBinding.root,
                    item.base?.linkUrl,
                    item.base?.postId,
                    "有奖调研"
                )
            }
            is VipPricePost -> {
                // The name for the VIP price card is upper-cased with the device's default locale
                // and has no tag.
                setTitleText(
                    postItemBinding.tvPostTitle,
                    name.uppercase(Locale.getDefault()),
                    ""
                )
                postItemBinding.vipPriceView.setData(item)
                postItemBinding.vipPriceView.visibility = View.VISIBLE
                setPostClickListener(
                    postItemBinding.root,
                    item.base.linkUrl,
                    item.base.postId,
                    "vip价格表"
                )
            }
        }
        binding.postContainer.addView(postItemBinding.root)
    }

    /**
     * 设置标题
     * gameName     | 帖子标签
     * */
    private fun setTitleText(
        titleTextView: TextView,
        gameName: String, tagName: String
    ) {
        // Visibility is set to visible first and hidden only when both parts are empty; "A" and
        // "B" give "A | B", and a single non-empty part is shown alone.
        titleTextView.visibility = View.VISIBLE
        if (TextUtils.isEmpty(gameName) && TextUtils.isEmpty(tagName)) {
            titleTextView.visibility = View.GONE
        } else if (!TextUtils.isEmpty(gameName) && !TextUtils.isEmpty(tagName)) {
            val titleText = String.format("%s | %s", gameName, tagName)
            titleTextView.text = titleText
        } else if (TextUtils.isEmpty(gameName)) {
            titleTextView.text = tagName
        } else {
            titleTextView.text = gameName
        }
    }

    private fun setContentText(
        messageTextView: TextView,
        content: String?
    ) {
        // Null or empty content hides the text view instead of showing a blank line.
        if (!content.isNullOrEmpty()) {
            messageTextView.text = content
            messageTextView.visibility = View.VISIBLE
        } else {
            messageTextView.visibility = View.GONE
        }
    }

    /**
     * 为帖子卡片设置相关的点击事件及针对帖子的相关上报
     */
    private fun setPostClickListener(
        postView: View,
        linkUrl: String?,
        postId: Long?,
        postType: String
    ) {
        // With no link or no id, no listener is attached, so the card cannot be clicked.
        if (linkUrl.isNullOrEmpty() || postId == null) {
            return
        }
        // A zero id leaves the link unchanged; otherwise "?postId=" is appended, so "page" with id
        // 42 becomes "page?postId=42".
        val jumpUrl = if (postId != 0L) "$linkUrl?postId=$postId" else linkUrl
        postView.setOnClickListener {
            openPostLink(jumpUrl, postId, postType)
        }
    }

    private fun reportPostClick(id: Long, postType: String) {
        // Missing app or package names are reported as empty strings, so every event carries all
        // four keys.
        val app_name = AppDetailSelectedInfoManager.getAppName() ?: ""
        val packageName = AppDetailSelectedInfoManager.getPackageName() ?: ""
        // The event is built with the post id as a string plus the type label and sent under a
        // fixed event code.
        ReportManager.getInstance().newEvent().apply {
            put("appName", app_name)
            put("pkgName", packageName)
            put("postID", id.toString())
            put("postType", postType)
        }.report(1854)
    }

    /**
     * 点击事件回调
     * */
    private fun openPostLink(url: String, postId: Long, postType: String) {
        // The page is opened first and the click is reported afterwards, both on each tap.
        ViewJumpManager.jumpToWebPage(mContext, "", url)
        reportPostClick(postId, postType)
    }

    /**
     * 图片绑定函数
     */
    private fun bindCommunityImage(
        binding: ViewCommunityImageBinding,
        item: PostBase
    ) {
        // Video takes priority over pictures: the first video's cover is used, falling back to its
        // url; if there is no video, the first picture is used; if there is neither, the result is
        // null.
        val hasVideo = item.videosCount > 0

        val imgUrl = if (hasVideo) {
            if (TextUtils.isEmpty(item.videosList[0].coverUrl)) item.videosList[0].url else item.videosList[0].coverUrl
        } else {
            if (item.picturesList.isNotEmpty()) {
                item.picturesList.elementAt(0).url
            } else {
                null
            }
        }
        // An empty or null url hides the whole image container.
        if (!TextUtils.isEmpty(imgUrl)) {
            binding.imageContainer.visibility = View.VISIBLE
            binding.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            binding.imageView.setOverrideScaleType(false)
            // Video covers are fetched as a bitmap and blurred in the loader callback, and the
            // video icon marks the card; pictures are handed to the image view directly.
            if (hasVideo) {
                binding.videoIcon.visibility = View.VISIBLE
                ImageLoader.getInstance().loadBitmap(imgUrl) {
                    setBlurredCover(
                        binding,
                        it
                    )
                }
            } else {
                binding.videoIcon.visibility = View.GONE
                binding.imageView.setImage(imgUrl)
            }
        } else {
            binding.imageContainer.visibility = View.GONE
        }
    }

    /**
     * 模糊处理函数
     */
    private fun setBlurredCover(
        binding: ViewCommunityImageBinding,
        bitmap: Bitmap?
    ) {
        // The blur is asked for a 225 by 120 dp output, converted to pixels for the current
        // density before the call.
        val blurBitmap: Bitmap? =
            BitmapUtil.blur(
                bitmap,
                DensityUtils.dp2px(mContext, 225f),
                DensityUtils.dp2px(mContext, 120f)
            )

        binding.imageView.setImageBitmap(blurBitmap)
    }

    companion object {
        /**
         * 去试玩列表
         */
        private fun openDefaultPage(it: View?) {
            // Opens the try-play list with fixed arguments and does not read the clicked view.
            ViewJumpManager.jumpToTryPlayList(0L, false)
        }
    }
}
