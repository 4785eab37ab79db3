package com.ll.llgame.module.community.view.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.game.center.module.community.request.CommunityListRequest
import app.module.event.FavoriteChangedEvent
import com.ll.llgame.module.common.model.LikeData
import core.game.app.feature.favorite.model.FavoriteData
import core.protocol.message.PostWithBase
import core.protocol.message.VipPricePost
import org.greenrobot.eventbus.EventBus
import proto.community.CommunityListResponse
import proto.community.PostUser
import proto.community.PostVote
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper
import shared.media.image.loader.core.ImageLoader

/** The widgets of the community post cards (HolderPostNormal, HolderPostSearch, HolderPostOfficialCollection). */

/** A picture loaded from its URL. */
class CommunityImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    /** True: the picture keeps the scale type it is given; false: it is cropped to the view. */
    private var overrideScaleType = true
    /** The URL of the latest load; an older load arriving later is dropped. */
    var imageUrl: String? = null
        private set

    fun setOverrideScaleType(override: Boolean) {
        overrideScaleType = override
        if (!override) scaleType = ScaleType.CENTER_CROP
    }

    /** Loads the picture and hands it to [onLoaded] (null when it can't be had), which shows it. */
    fun displayImage(url: String?, onLoaded: (Bitmap?) -> Unit) {
        imageUrl = url
        ImageLoader.getInstance().loadBitmap(url) { bitmap ->
            if (url == imageUrl) onLoaded(bitmap)
        }
    }

    /** Loads the picture and shows it. */
    fun setImage(url: String?) {
        displayImage(url) { bitmap -> if (bitmap != null) setImageBitmap(bitmap) }
    }
}

/** The poster's avatar and nickname on a post card. */
class CommunityUserInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    val avatarView = CommunityImageView(context)
    val nameView = TextView(context)
    var source = 0
        private set
    var postId = 0L
        private set

    init {
        orientation = HORIZONTAL
        val size = (32 * resources.displayMetrics.density).toInt()
        addView(avatarView, LayoutParams(size, size))
        addView(nameView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setUserInfo(user: PostUser?, avatar: String?, defaultLogo: Int, source: Int, gameName: String, pkg: String,
                    postId: Long, pageName: String) {
        this.source = source
        this.postId = postId
        nameView.text = user?.nickName ?: ""
        if (defaultLogo != 0) avatarView.setImageResource(defaultLogo)
        avatarView.setImage(if (avatar.isNullOrEmpty()) user?.avatar else avatar)
    }
}

/** A post's favourite count; a tap saves the post to the signed-in user's favourites, or takes it out. */
class CommunityFavoriteButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    var data: FavoriteData? = null
        private set

    init {
        setOnClickListener { toggle() }
    }

    fun setFavoriteData(data: FavoriteData) {
        this.data = data
        show()
    }

    private fun show() {
        val data = data ?: return
        text = if (data.isShowCount) data.count.toString() else ""
    }

    private fun toggle() {
        val data = data ?: return
        val favorite = !isSelected
        CommunityListRequest.requestFavorite(data.id, favorite, object : ChatDataCallback {
            override fun onSuccess(result: ResponseWrapper) {
                if ((result.data as? CommunityListResponse)?.result != 0) return
                isSelected = favorite
                data.count = maxOf(0L, data.count + if (favorite) 1 else -1)
                show()
                EventBus.getDefault().post(FavoriteChangedEvent().apply { id = data.id; type = 5 })  // the saved-posts lists' type
            }

            override fun onFailure(result: ResponseWrapper) {}
        })
    }
}

/** A post's like count. */
class CommunityLikeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    var data: LikeData? = null
        private set

    fun setLikeData(data: LikeData) {
        this.data = data
        text = data.count.toString()
    }
}

/** A post's reply count. */
class CommunityReplyButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    fun setReplyNum(count: Long) {
        text = count.toString()
    }
}

/** A post's vote: its question and options. */
class CommunityVoteView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    fun setData(vote: PostVote) {
        text = (listOf(vote.title) + vote.optionList).joinToString("\n")
    }
}

/** A rebate post's text. */
class RebateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    fun setData(post: PostWithBase) {
        text = post.base.content
    }
}

/** A welfare post's lines, one under the other. */
class WelfareContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }

    fun setData(lines: List<String>) {
        removeAllViews()
        for (line in lines) {
            addView(TextView(context).apply { text = line })
        }
    }
}

/** A VIP price table: a row per level. */
class VipPriceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }

    fun setData(post: VipPricePost) {
        removeAllViews()
        for (row in post.prices) {
            addView(TextView(context).apply { text = "${row.level}  ${row.price}" })
        }
    }
}
