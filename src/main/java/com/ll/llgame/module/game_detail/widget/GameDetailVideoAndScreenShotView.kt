/*
 * Lays out a 180dp play area above a horizontally scrolling row of screenshots. A tap on the play
 * area creates a VideoView only then, puts it on top and plays the URL. onStop and onDestroy stop
 * and remove that view and bring the play area back. Each layout measures this view's bottom
 * within the enclosing NestedScrollView. It stores the result in a companion value shared by all
 * instances, which the page reads through getVideoStopScrollY. Regaining window focus writes this
 * instance's own value back.
 */
package com.ll.llgame.module.game_detail.widget

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.core.widget.NestedScrollView
import app.base.util.DensityUtils
import shared.media.image.loader.core.ImageLoader
import com.ll.llgame.module.game_detail.base.IGameDetailContentView
import com.ll.llgame.module.game_detail.base.IGameDetailLifecycle
import proto.data.GameDetail
import proto.data.SoftDataProto

/**
 * The game's video (played on a tap) and its screenshots, in a row. The video stops when the page
 * pauses and once the page is scrolled past this view (getVideoStopScrollY).
 */
class GameDetailVideoAndScreenShotView(context: Context) : LinearLayout(context), IGameDetailContentView, IGameDetailLifecycle {

    val playView = TextView(context)
    val screenshotRow = LinearLayout(context)
    var videoView: VideoView? = null
        private set
    private var videoUrl = ""
    /**
     * Stays at Int.MAX_VALUE until the first layout, so no scroll position can pass it before
     * then.
     */
    private var stopScrollY = Int.MAX_VALUE

    init {
        orientation = VERTICAL
        playView.text = "▶"
        playView.visibility = GONE
        playView.setOnClickListener { play() }
        addView(playView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 180f)))
        val scroll = HorizontalScrollView(context)
        scroll.addView(screenshotRow)
        addView(scroll)
    }

    override fun getView(): View = this

    override fun getViewLayoutParams(): ViewGroup.LayoutParams {
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.bottomMargin = DensityUtils.dp2px(context, 15f)
        return params
    }

    override fun setSoftData(softData: SoftDataProto) {
    }

    override fun setSoftDataEx(softDataEx: GameDetail?) {
        // A null detail clears the URL, which hides the play area.
        videoUrl = softDataEx?.videoUrl ?: ""
        playView.visibility = if (videoUrl.isEmpty()) GONE else VISIBLE
        // Old screenshots are removed first, so a second call such as a refresh does not append
        // duplicates.
        screenshotRow.removeAllViews()
        val height = DensityUtils.dp2px(context, 160f)
        for (url in softDataEx?.screenshotUrlsList ?: emptyList()) {
            val image = ImageView(context)
            image.adjustViewBounds = true
            screenshotRow.addView(image, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height).apply {
                rightMargin = DensityUtils.dp2px(context, 8f)
            })
            // The callback sets the bitmap on the ImageView created for this URL. A null bitmap
            // leaves that image empty.
            ImageLoader.getInstance().loadBitmap(url) { bitmap -> if (bitmap != null) image.setImageBitmap(bitmap) }
        }
    }

    private fun play() {
        // Reuses the VideoView already created. Otherwise it creates one at index 0 with the play
        // area's current height, so it takes the spot the play area held before that area is
        // hidden.
        val video = videoView ?: VideoView(context).also {
            videoView = it
            addView(it, 0, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playView.height))
        }
        playView.visibility = GONE
        video.setVideoURI(Uri.parse(videoUrl))
        video.start()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The bottom of this view within the scroll view's content.
        var y = bottom
        // Adds each ancestor's top up to the NestedScrollView. For example, a bottom of 500 inside
        // a container at top 300 gives 800. Without a NestedScrollView, the walk ends at the first
        // parent that is not a View.
        var parent = parent
        while (parent is View && parent !is NestedScrollView) {
            y += parent.top
            parent = parent.parent
        }
        stopScrollY = y
        // This companion field is shared, so the instance laid out last sets it. That is why
        // onWindowFocusChanged restores this instance's own value.
        videoStopScrollY = y
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) videoStopScrollY = stopScrollY
    }

    /**
     * Does nothing if no video was started. After it runs, the next tap creates a new VideoView.
     */
    override fun onStop() {
        videoView?.let {
            it.stopPlayback()
            removeView(it)
            videoView = null
            playView.visibility = if (videoUrl.isEmpty()) GONE else VISIBLE
        }
    }

    override fun onDestroy() {
        onStop()
    }

    override fun onBackPress(): Boolean = false

    companion object {
        /** Past this scroll (the bottom of the view), the page stops the video. */
        private var videoStopScrollY = Int.MAX_VALUE

        @JvmStatic
        fun getVideoStopScrollY(): Int = videoStopScrollY
    }
}
