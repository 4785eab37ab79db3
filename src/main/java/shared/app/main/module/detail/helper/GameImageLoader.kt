package shared.app.main.module.detail.helper

import android.widget.ImageView
import com.common.ui.image.view.CommonImageView
import lib.base.image.option.ImageOptions
import proto.data.SoftDataProto
import java.math.BigDecimal

/** A game's icon into an image view, and its discount as shown on the pages ("8" / "8.5", "8折"). */
object GameImageLoader {

    /** The game's discount rate (0.8 = 8折; 0 or 1 and above: none). */
    @JvmStatic
    fun getDiscount(softData: SoftDataProto): Float = softData.discount.discountRate

    /** 0.8 → "8", 0.85 → "8.5". */
    @JvmStatic
    fun formatDiscount(rate: Float): String =
            BigDecimal(rate.toString()).multiply(BigDecimal.TEN).stripTrailingZeros().toPlainString()

    /** 0.8 → "8折". */
    @JvmStatic
    fun formatDiscountRate(rate: Float): String = formatDiscount(rate) + "折"

    /** Shows the game's icon (of its app info, else of its base) in the view when it is a network image view. */
    @JvmStatic
    fun loadIcon(softData: SoftDataProto, view: ImageView) {
        val url = softData.appInfo.icon.url.ifEmpty { softData.base.icon.url }
        (view as? CommonImageView)?.setImage(url, ImageOptions.iconOptions())
    }

    @JvmStatic
    fun load(softData: SoftDataProto?, view: ImageView) {
        softData?.let { loadIcon(it, view) }
    }
}
