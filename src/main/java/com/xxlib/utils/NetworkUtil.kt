package com.xxlib.utils

import android.content.Context
import app.init.NetworkState

/** Network state checks (NetworkState.queryNetworkType: 1 none, 2 other, 3 mobile). */
object NetworkUtil {
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = NetworkState.queryNetworkType(context) != 1

    /** True on mobile data (downloads then ask first). */
    @JvmStatic
    fun isMobileConnected(context: Context): Boolean = NetworkState.queryNetworkType(context) == 3
}
