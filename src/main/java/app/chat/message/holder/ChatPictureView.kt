package app.chat.message.holder

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.base.util.DensityUtils

/**
 * A chat picture shown at its own size, scaled down to fit a 140dp box (the message holders'
 * pictures and reply quotes).
 */
class ChatPictureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    fun showDrawable(drawable: Drawable?, width: Int, height: Int) {
        visibility = VISIBLE
        val max = DensityUtils.dp2px(context, 140f)
        val scale = if (width > max || height > max) max.toFloat() / maxOf(width, height) else 1f
        val params = layoutParams
        if (params != null && width > 0 && height > 0) {
            params.width = (width * scale).toInt()
            params.height = (height * scale).toInt()
            layoutParams = params
        }
        setImageDrawable(drawable)
    }
}
