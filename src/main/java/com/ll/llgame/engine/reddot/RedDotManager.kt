package com.ll.llgame.engine.reddot

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The red dots of the app (new downloads for the download manager): a count per key; listeners are
 * told each change on the main thread. getRedDotState() is 1 while the download key has a count.
 */
class RedDotManager private constructor() {

    interface OnRedDotChangedListener {
        fun onRedDotChanged(key: String?, count: Int)
    }

    private val counts = HashMap<String, Int>()
    private val listeners = CopyOnWriteArrayList<OnRedDotChangedListener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun addListener(listener: OnRedDotChangedListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: OnRedDotChangedListener) {
        listeners.remove(listener)
    }

    fun setRedDot(key: String, count: Int) {
        synchronized(counts) { counts[key] = count }
        mainHandler.post { listeners.forEach { it.onRedDotChanged(key, count) } }
    }

    fun getRedDotCount(key: String): Int = synchronized(counts) { counts[key] ?: 0 }

    /** 1 while there are new downloads, else 0. */
    fun getRedDotState(): Int = if (getRedDotCount(KEY_DOWNLOAD) > 0) 1 else 0

    companion object {
        const val KEY_DOWNLOAD = "download"
        private val instance = RedDotManager()

        @JvmStatic
        fun getInstance(): RedDotManager = instance
    }
}
