/*
 * Binds one community post search result into a RecyclerView row and turns taps on that row into
 * navigation plus analytics reports. The binding method fills the title, body text, tag, cover
 * media, vote card and favorite, like and reply buttons from the item's postData, voteData and
 * gameData, hiding each part whose data is missing. Clicks read postData and gameData back through
 * g, so they reflect the item most recently bound. The binding also stores the item's sourceType
 * in mSourceType, which the click handler uses to pick an extra report.
 */
package com.ll.llgame.module.community.view.holder.game

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.ll.llgame.databinding.HolderCommunityPostSearchBinding
import com.ll.llgame.module.common.model.LikeData
import com.shengxin.sxgame.R
import app.init.ViewJumpManager
import common.app.main.module.community.search.model.SearchPostItem
import core.game.app.feature.favorite.model.FavoriteData
import app.stat.events.ReportEvents
import shared.media.image.loader.core.ImageLoader
import shared.platform.statistics.report.ReportManager
import core.util.common.BitmapUtil
import app.base.util.DensityUtils

/**
 * A holder implements the click listener itself, so every registered child view routes into the
 * single onClick below.
 */
class HolderPostSearch(itemView: View) : BaseViewHolder<SearchPostItem>(itemView),
    View.OnClickListener {
    /**
     * The view binding is created once per holder and reused on every rebind, so each bind must
     * set visibility in both branches, or a recycled row keeps the previous item's state.
     */
    private val mBindingView = HolderCommunityPostSearchBinding.bind(itemView)

    /**
     * Stays -1 until a bind supplies a non-null sourceType. A later bind with a null sourceType
     * keeps the old value, so a recycled holder can carry a source type over.
     */
    private var mSourceType = -1

    /**
     * Only these ten views report clicks here; the favorite and like buttons get no listener from
     * this holder.
     */
    init {
        mBindingView.lSearchBar.setOnClickListener(this)
        mBindingView.mSearchTitle.setOnClickListener(this)
        mBindingView.mNickName.setOnClickListener(this)
        mBindingView.mSearchBar.setOnClickListener(this)
        mBindingView.mSearchContent.setOnClickListener(this)
        mBindingView.kImgLayout.mColor.setOnClickListener(this)
        mBindingView.mSearchKeyWord.setOnClickListener(this)
        mBindingView.mSearchTag.setOnClickListener(this)
        mBindingView.mReplyButton.setOnClickListener(this)
        mBindingView.mVoteInfoView.setOnClickListener(this)
    }

    /**
     * Taps are dispatched by view id into three groups: open the post, open the media, or open the
     * tag. A null view does nothing.
     */
    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.l_search_bar, R.id.m_search_title,
                R.id.m_nick_name, R.id.m_search_bar,
                R.id.m_search_content, R.id.m_reply_button,
                R.id.m_vote_info_view -> {
                    // The reply button sends a COMMENT_REPLY report first, then opens the detail
                    // URL with "?to=comment" appended. For example, "detail/5" becomes
                    // "detail/5?to=comment". Every other view in this group opens the plain detail
                    // URL.
                    val gotoUrl = if (it.id == R.id.m_reply_button) {
                        // A missing post id is reported as "0".
                        val postId = g.postData?.getPost()?.getPostId() ?: 0L

                        val event = ReportManager.getInstance().newEvent()
                        event.put(
                            "appName",
                            g.gameData?.getAppInfo()?.getAppName() ?: ""
                        )
                        event.put("pkgName", g.gameData?.getAppInfo()?.getPackageName() ?: "")
                        event.put("postID", postId.toString())
                        event.report(ReportEvents.COMMENT_REPLY)

                        "${g.postData?.getPost()?.getDetailUrl()}?to=comment"
                    } else {
                        g.postData?.getPost()?.getDetailUrl()
                    }

                    ViewJumpManager.openUrl(mContext, "", gotoUrl)

                    // Every open-post tap reports 1854. A second report follows that depends on
                    // mSourceType: 1 gives 1872, 2 gives 1876 and 3 gives 1878. Any other value,
                    // including the initial -1, adds nothing.
                    reportEvent(1854)

                    if (mSourceType > 0) {
                        when (mSourceType) {
                            1 -> reportEvent(1872)
                            2 -> reportEvent(1876)
                            3 -> reportEvent(1878)
                        }
                    }
                }
                R.id.m_color -> {
                    // The video mark is shown: open the post instead of the picture viewer
                    if (mBindingView.kImgLayout.mMultipleImg.visibility == View.VISIBLE) {
                        val gotoUrl = g.postData?.getPost()?.getDetailUrl()
                        ViewJumpManager.openUrl(mContext, "", gotoUrl)
                    } else {
                        // All image URLs are collected in list order, and the viewer opens on the
                        // first one (index 0).
                        val imgList: ArrayList<String> = arrayListOf()
                        g.postData?.getPost()?.getImageList()!!.forEach { item ->
                            imgList.add(item.getUrl())
                        }

                        ViewJumpManager.openLargePictureView(
                            mContext,
                            imgList,
                            0
                        )
                    }
                }
                R.id.m_search_key_word -> {
                    // The tag URL is preferred. When it is null or empty, the tap falls back to
                    // the post's detail URL.
                    val tagName = if (g.postData?.getPost()?.getTagUrl().isNullOrEmpty()) {
                        g.postData?.getPost()?.getDetailUrl()
                    } else {
                        g.postData?.getPost()?.getTagUrl()
                    }
                    ViewJumpManager.openUrl(mContext, "", tagName)
                    reportEvent(1874)
                }
            }
        }
    }

    /**
     * Shared by the open-post and tag taps. The event ID passed in is reported with the app name,
     * package name, post ID and a fixed postType value.
     */
    private fun reportEvent(eventId: Int) {
        val event = ReportManager.getInstance().newEvent()
        event.put(
            "appName",
            g?.gameData?.getAppInfo()?.getAppName()
        )
        event.put("pkgName", g?.gameData?.getAppInfo()?.getPackageName())
        event.put("postID", g.postData?.getPost()?.getPostId().toString())
        event.put("postType", "有奖调研")
        event.report(eventId)
    }

    /**
     * Fills every part of the row from data. Each section decides its own visibility, so the order
     * of sections does not matter, except that sourceType is recorded last.
     */
    override fun m(data: SearchPostItem) {
        super.m(data)

        val margin = mBindingView.lRoot.layoutParams as RecyclerView.LayoutParams
        // Only the horizontal margins come from the item; top and bottom are always zero.
        margin.setMargins(data.leftMargin, 0, data.rightMargin, 0)

        mBindingView.mNickName.text = data.topBarTitle

        if (data.postData?.getPost()?.getTitle().isNullOrEmpty()) {
            mBindingView.mSearchBar.visibility = View.GONE
        } else {
            mBindingView.mSearchBar.visibility = View.VISIBLE
            mBindingView.mSearchBar.text = data.postData?.getPost()?.getTitle()
        }

        if (data.postData?.getPost()?.getContent().isNullOrEmpty()) {
            mBindingView.mSearchContent.visibility = View.GONE
        } else {
            mBindingView.mSearchContent.visibility = View.VISIBLE
            mBindingView.mSearchContent.text = data.postData?.getPost()?.getContent()
        }

        if (!data.postData?.getPost()?.getTagName().isNullOrEmpty()){
            mBindingView.mSearchKeyWord.visibility = View.VISIBLE
            mBindingView.mSearchKeyWord.text = data.postData?.getPost()?.getTagName()
        }else {
            mBindingView.mSearchKeyWord.visibility = View.GONE
        }

        // Video branch: both the video mark and the clickable overlay are shown, so a tap on the
        // overlay opens the post rather than the picture viewer.
        if (data.postData?.getPost()?.getVideoCount()!! > 0) {
            mBindingView.kImgLayout.mMultipleImg.visibility = View.VISIBLE
            mBindingView.kImgLayout.mColor.visibility = View.VISIBLE
            mBindingView.kImgLayout.mImg.scaleType = ImageView.ScaleType.CENTER_CROP
            mBindingView.kImgLayout.mImg.setOverrideScaleType(false)

            val videoImgUrl =
                if (data.postData!!.getPost().getVideoList()[0].getCoverUrl().isNullOrEmpty()) {
                    data.postData!!.getPost().getVideoList()[0].getUrl()
                } else {
                    data.postData!!.getPost().getVideoList()[0].getCoverUrl()
                }

            // The loaded bitmap is cropped to 225 by 120 dp, converted to pixels, before it is
            // shown.
            ImageLoader.getInstance().loadBitmap(videoImgUrl) { bitmap ->
                val croppedBmp = BitmapUtil.cropBitmap(
                    bitmap, DensityUtils.dp2px(mContext, 225F),
                    DensityUtils.dp2px(mContext, 120F)
                )
                mBindingView.kImgLayout.mImg.setImageBitmap(croppedBmp)
            }
        } else {
            // Image branch: the overlay is shown only when the first image has a non-empty URL.
            // The video mark is hidden, so a tap opens the picture viewer.
            if (!data.postData?.getPost()?.getImageList()!!.isNullOrEmpty()) {
                // 图片
                val imgUrl = data.postData?.getPost()?.getImageList()?.get(0)?.getUrl()

                if (!imgUrl.isNullOrEmpty()) {
                    mBindingView.kImgLayout.mImg.scaleType = ImageView.ScaleType.CENTER_CROP
                    mBindingView.kImgLayout.mImg.setOverrideScaleType(false)
                    mBindingView.kImgLayout.mImg.setImage(imgUrl)

                    mBindingView.kImgLayout.mColor.visibility = View.VISIBLE
                } else {
                    mBindingView.kImgLayout.mColor.visibility = View.GONE
                }

                mBindingView.kImgLayout.mMultipleImg.visibility = View.GONE
            } else {
                mBindingView.kImgLayout.mColor.visibility = View.GONE
                mBindingView.kImgLayout.mMultipleImg.visibility = View.GONE
            }
        }

        //投票卡片
        if (data.voteData?.getTitle()?.isNotEmpty() == true) {
            // The card is shown only for a non-empty vote title; a null voteData or title hides
            // it.
            mBindingView.mVoteInfoView.visibility = View.VISIBLE
            mBindingView.mVoteInfoView.setData(data.voteData!!)
        } else {
            mBindingView.mVoteInfoView.visibility = View.GONE
        }

        // The favorite button needs both hasFavoriteInfo and a show flag of true; otherwise it is
        // hidden.
        if (data.postData?.getPost()?.hasFavoriteInfo() == true) {
            if (data.postData?.getPost()?.getFavoriteInfo()?.getShow() == true) {
                mBindingView.mFavoriteButton.visibility = View.VISIBLE
                // The favorite entry is keyed by the post ID, with type 3 and the count displayed.
                val favoriteData = FavoriteData()
                favoriteData.setId(data.postData?.getPost()?.getPostId()!!)
                favoriteData.setCount(
                    data.postData?.getPost()?.getFavoriteInfo()?.getFavoriteCount()?.toLong()!!
                )
                favoriteData.setType(3)
                favoriteData.setShowCount(true)
                mBindingView.mFavoriteButton.setFavoriteData(favoriteData)
            } else {
                mBindingView.mFavoriteButton.visibility = View.GONE
            }
        } else {
            mBindingView.mFavoriteButton.visibility = View.GONE
        }

        if (data.postData?.getPost()?.hasLikeInfo() == true &&
            data.postData?.getPost()?.getLikeInfo()?.getShow() == true
        ) {
            // Missing values fall back to 0 for the ID and count and to "" for the app and package
            // names.
            mBindingView.mLikeButton.visibility = View.VISIBLE
            val likeData = LikeData(11102)
            likeData.setId(data.postData?.getPost()?.getPostId() ?: 0L)
            likeData.setCount(data.postData?.getPost()?.getLikeInfo()?.getLikeCount() ?: 0)
            likeData.setAppName(data.gameData?.getAppInfo()?.getAppName() ?: "")
            likeData.setPkgName(data.gameData?.getAppInfo()?.getPackageName() ?: "")
            mBindingView.mLikeButton.setLikeData(likeData)
            // Set after setLikeData, so the like button is left non-clickable whatever that call
            // does.
            mBindingView.mLikeButton.isClickable = false
        } else {
            mBindingView.mLikeButton.visibility = View.GONE
        }

        if (data.postData?.getPost()?.hasReplyInfo() == true &&
            data.postData?.getPost()?.getReplyInfo()?.getShow() == true
        ) {
            // Shown only when reply info exists and its show flag is true; the count is widened to
            // Long.
            mBindingView.mReplyButton.visibility = View.VISIBLE
            mBindingView.mReplyButton.setReplyNum(
                data.postData?.getPost()?.getReplyInfo()?.getReplyCount()?.toLong()!!
            )
        } else {
            mBindingView.mReplyButton.visibility = View.GONE
        }

        // Recorded last so the next tap picks the matching extra report.
        data.sourceType?.let {
            mSourceType = it
        }
    }
}
