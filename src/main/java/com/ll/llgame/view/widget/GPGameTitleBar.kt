/*
 * Builds the bar in code: the left image, then a weighted title, then a right-hand layout holding
 * the text, the second image, the image and the red dot, in that order. The constructor ends by
 * calling init(). Calling it again resets the bar to its plain state: the back image finishes the
 * host Activity and every built-in right-hand item is hidden. Many setters are aliases that
 * forward to setLeftIcon, setRightImg or setRightSecondImg.
 */
package com.ll.llgame.view.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.shengxin.sxgame.R

/**
 * The title bar of the app's pages: a back image on the left (id left_img), the title, and on the
 * right a text, two images and a red dot. Each right-hand item shows once it is set.
 */
class GPGameTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * These three are public so pages can reach the views directly.
     */
    val leftImage = ImageView(context)
    val titleView = TextView(context)
    val rightTextView = TextView(context)
    /**
     * Holds every right-hand item; addRightView inserts into this layout.
     */
    private val rightLayout = LinearLayout(context)
    private val secondRightImage = ImageView(context)
    private val rightImage = ImageView(context)
    private val redDot = View(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        // A 44dp square for the back and right images, truncated to pixels; for example 88 at
        // density 2.
        val size = dp(44)
        // The fixed id lets code find the back image through R.id.left_img.
        leftImage.id = R.id.left_img
        leftImage.scaleType = ImageView.ScaleType.CENTER
        addView(leftImage, LayoutParams(size, size))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        titleView.setTextColor(Color.BLACK)
        titleView.setSingleLine()
        // Weight 1 lets the title take the room between the left image and the right-hand items.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        rightLayout.gravity = Gravity.CENTER_VERTICAL
        rightTextView.setPadding(dp(12), 0, dp(12), 0)
        rightLayout.addView(rightTextView)
        rightLayout.addView(secondRightImage, LayoutParams(size, size))
        rightLayout.addView(rightImage, LayoutParams(size, size))
        redDot.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.RED)
        }
        // The dot is the last built-in child, after rightImage.
        rightLayout.addView(redDot, LayoutParams(dp(6), dp(6)))
        addView(rightLayout)
        // Runs last, after every child has been added, because it sets their visibility.
        init()
    }

    /** Back to the plain bar: the back image (closing the page) and the title, nothing on the right. */
    fun init() {
        // The back tap finishes the screen only when the view's context is itself an Activity;
        // otherwise the tap does nothing.
        setLeftIcon(R.drawable.icon_black_back) { (context as? Activity)?.finish() }
        // A repeated call hides the built-in right-hand items, but views added through
        // addRightView keep their own visibility.
        rightTextView.visibility = GONE
        secondRightImage.visibility = GONE
        rightImage.visibility = GONE
        redDot.visibility = GONE
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setTitle(@StringRes title: Int) {
        titleView.setText(title)
    }

    fun setTitleBarBackgroundColor(@ColorInt color: Int) {
        // Replaces the bar's own background, including any set in the layout.
        setBackgroundColor(color)
    }

    fun setLeftImgOnClickListener(listener: OnClickListener?) {
        // Changes only the listener; the image and its visibility stay as they are.
        leftImage.setOnClickListener(listener)
    }

    fun setLeftImgOnClickListener(@DrawableRes image: Int, listener: OnClickListener?) {
        setLeftIcon(image, listener)
    }

    fun setLeftIcon(@DrawableRes image: Int, listener: OnClickListener?) {
        leftImage.setImageResource(image)
        // Shows the image again if a page had hidden it.
        leftImage.visibility = VISIBLE
        leftImage.setOnClickListener(listener)
    }

    fun setLeftImage(@DrawableRes image: Int, listener: OnClickListener?) {
        setLeftIcon(image, listener)
    }

    fun setRightImg(@DrawableRes image: Int, listener: OnClickListener?) {
        rightImage.setImageResource(image)
        rightImage.visibility = VISIBLE
        rightImage.setOnClickListener(listener)
    }

    fun setRightIcon(@DrawableRes image: Int, listener: OnClickListener?) {
        setRightImg(image, listener)
    }

    fun setRightImage(@DrawableRes image: Int, listener: OnClickListener?) {
        setRightImg(image, listener)
    }

    fun setRightImgOnClickListener(@DrawableRes image: Int, listener: OnClickListener?) {
        setRightImg(image, listener)
    }

    fun hideRightImage() {
        // Hides only the first image; the second image and the text stay as they are.
        rightImage.visibility = GONE
    }

    fun setRightSecondImg(@DrawableRes image: Int, listener: OnClickListener?) {
        secondRightImage.setImageResource(image)
        secondRightImage.visibility = VISIBLE
        secondRightImage.setOnClickListener(listener)
    }

    fun setSecondRightIcon(@DrawableRes image: Int, listener: OnClickListener?) {
        setRightSecondImg(image, listener)
    }

    fun setRightText(text: String?, listener: OnClickListener?) {
        rightTextView.text = text
        // Visible even when the text is null.
        rightTextView.visibility = VISIBLE
        rightTextView.setOnClickListener(listener)
    }

    fun setRightTextRes(@StringRes text: Int, listener: OnClickListener?) {
        // Resolves the string with the view's context, then behaves exactly like setRightText.
        setRightText(context.getString(text), listener)
    }

    fun setRedDotVisibility(visibility: Int) {
        // Takes View visibility constants and does not affect the other items.
        redDot.visibility = visibility
    }

    /** Puts a view of the page's own (e.g. a follow button) at the index among the right-hand items. */
    fun addRightView(view: View, index: Int) {
        // The index counts the four built-in children, which stay in place even when GONE: 0 puts
        // the view before the text and 4 after the dot. Views added earlier shift these positions.
        rightLayout.addView(view, index)
    }

    private fun dp(value: Int): Int {
        // Truncates toward zero; for example 6dp at density 1.5 gives 9 pixels.
        return (value * resources.displayMetrics.density).toInt()
    }
}
