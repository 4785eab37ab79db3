package com.common.ui.image.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import shared.media.image.loader.core.ImageLoader
import lib.base.image.option.ImageOptions

/**
 * An image view showing a network image: the placeholder first, then the image once loaded (a
 * later request replaces an earlier one that has not arrived). It can be clipped to an oval.
 */
class CommonImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    /** The URL last asked for. */
    var url: String? = null
        private set

    fun setImage(url: String?, options: ImageOptions) {
        loadImage(url, options.placeholder)
    }

    fun setImage(url: String?, @DrawableRes placeholder: Int = ImageOptions.defaultOptions().placeholder) {
        loadImage(url, placeholder)
    }

    fun displayImage(url: String?, options: ImageOptions) {
        loadImage(url, options.placeholder)
    }

    fun displayImage(url: String?, @DrawableRes placeholder: Int) {
        loadImage(url, placeholder)
    }

    fun displayImage(url: String?) {
        loadImage(url, ImageOptions.defaultOptions().placeholder)
    }

    fun loadImage(url: String?, options: ImageOptions) {
        loadImage(url, options.placeholder)
    }

    fun loadImage(url: String?, @DrawableRes placeholder: Int) {
        setImageResource(placeholder)
        loadImage(url) { bitmap ->
            if (bitmap != null) setImageBitmap(bitmap)
        }
    }

    /** Loads [url] and hands the bitmap (null when it could not be loaded) to [callback]. */
    fun loadImage(url: String?, callback: (Bitmap?) -> Unit) {
        this.url = url
        ImageLoader.getInstance().loadBitmap(url) { bitmap ->
            if (this.url == url) callback(bitmap)
        }
    }

    fun setOval(oval: Boolean) {
        clipToOutline = oval
        outlineProvider = if (oval) object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setOval(0, 0, view.width, view.height)
            }
        } else ViewOutlineProvider.BACKGROUND
    }
}
