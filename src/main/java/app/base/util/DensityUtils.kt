/*
 * Converts dp and sp to pixels using the display metrics' density and scaledDensity. The Int
 * conversions all go through dpToPxInt or spToPx, which add 0.5 before truncating, so positive
 * values round to the nearest pixel. The Float forms return the unrounded product. The screen
 * width and height helpers read the app context's display metrics, while getDensity reads the
 * system resources instead.
 */
package app.base.util

import android.content.Context
import common.util.AppContext
import android.content.res.Resources

/** dp/sp to pixel conversions. */
object DensityUtils {
    /**
     * For example, 10dp at density 2.75 gives 27.5 + 0.5, truncated to 28 px.
     */
    @JvmStatic
    fun dpToPxInt(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * A null context throws here at the non-null assertion.
     */
    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int = dpToPxInt(context!!, dp)

    @JvmStatic
    fun sp2px(resources: Resources, sp: Float): Float = sp * resources.displayMetrics.scaledDensity

    @JvmStatic
    fun dpToPxFloat(resources: Resources, dp: Float): Float = dp * resources.displayMetrics.density

    @JvmStatic
    fun dipToPx(context: Context, dp: Int): Int = dpToPxInt(context, dp.toFloat())

    /** The screen density (pixels per dp). */
    @JvmStatic
    fun getDensity(): Float = Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = dpToPxInt(context, dp)

    /** Width of the screen in px (the app's display). */
    @JvmStatic
    fun getScreenWidth(): Int = AppContext.getContext().resources.displayMetrics.widthPixels

    @JvmStatic
    fun screenWidth(): Int = getScreenWidth()

    @JvmStatic
    fun getScreenHeight(): Int = AppContext.getContext().resources.displayMetrics.heightPixels

    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = dpToPxInt(context, dp)

    @JvmStatic
    fun dp2pxFloat(context: Context, dp: Float): Float = dpToPxFloat(context.resources, dp)

    /**
     * For example, 14sp at scaledDensity 3 gives 42 + 0.5, truncated to 42 px.
     */
    @JvmStatic
    fun spToPx(resources: Resources, sp: Float): Int = (sp2px(resources, sp) + 0.5f).toInt()

    @JvmStatic
    fun spToPx(context: Context, sp: Float): Int = spToPx(context.resources, sp)

    @JvmStatic
    fun sp2px(context: Context, sp: Float): Int = spToPx(context.resources, sp)

    @JvmStatic
    fun dpToPxFloat(context: Context, dp: Float): Float = dpToPxFloat(context.resources, dp)

    @JvmStatic
    fun screenHeight(): Int = getScreenHeight()
}
