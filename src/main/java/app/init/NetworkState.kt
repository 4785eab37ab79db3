/*
 * Caches the current connection type as a small integer code and posts a NetworkChangeEvent on the
 * default EventBus on every refresh, including once on construction. The shared instance is
 * created by the first getInstance call, using that call's Context; later calls ignore their
 * Context.
 */
package app.init

import android.content.Context
import android.net.ConnectivityManager
import app.event.NetworkChangeEvent
import org.greenrobot.eventbus.EventBus

class NetworkState(ctx: Context) {
    /**
     * Starts at 0 until init runs; queryNetworkType only returns 1, 2 or 3.
     */
    var networkType = 0

    init {
        updateNetworkType(ctx)
    }

    fun updateNetworkType(ctx: Context) {
        networkType = queryNetworkType(ctx)
        EventBus.getDefault().post(NetworkChangeEvent().also{
            it.setNetworkType(networkType)
        })
    }

    companion object{
        private var instance:NetworkState? = null

        // 1: 无网络, 3: 移动网络, 2: 其他网络
        @JvmStatic
        fun queryNetworkType(ctx: Context): Int {
            val connectivityManager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            // No active network, or one that is unavailable or not connected, gives code 1 before
            // the type is checked.
            return if (networkInfo == null || !networkInfo.isAvailable || !networkInfo.isConnected) {
                1
            } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                3
            } else {
                2
            }
        }

        @JvmStatic
        fun getInstance(ctx: Context): NetworkState? {
            if (instance == null) {
                instance = NetworkState(ctx)
            }
            return instance
        }
    }
}
