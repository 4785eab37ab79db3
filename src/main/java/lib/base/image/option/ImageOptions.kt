package lib.base.image.option

import androidx.annotation.DrawableRes
import com.shengxin.sxgame.R

/** How a network image view shows an image: the drawable shown until (or unless) the image loads. */
class ImageOptions(@DrawableRes val placeholder: Int) {
    companion object {
        @JvmStatic
        fun defaultOptions(): ImageOptions = ImageOptions(R.drawable.bg_image_placeholder)

        /** For game icons. */
        @JvmStatic
        fun iconOptions(): ImageOptions = ImageOptions(R.drawable.bg_game_icon_placeholder)
    }
}
