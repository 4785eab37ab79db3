package app.init

import android.os.Build
import java.util.Locale

/**
 * The phone's vendor channel ("xiaomi", "huawei", "vivo", "oppo", "meizu", else the manufacturer
 * name in lower case), which picks the vendor's permission screen.
 */
class ChannelInfo private constructor() {
    val channel: String = when (val m = Build.MANUFACTURER.orEmpty().lowercase(Locale.ROOT)) {
        "xiaomi", "redmi" -> "xiaomi"
        "huawei", "honor" -> "huawei"
        "oppo", "realme", "oneplus" -> "oppo"
        else -> m
    }

    companion object {
        private val shared by lazy { ChannelInfo() }

        @JvmStatic
        fun getInstance(): ChannelInfo = shared
    }
}
