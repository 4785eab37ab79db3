package com.common.ui.image.loader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/** Loads network images as bitmaps (kept in a small memory cache) and hands them over on the main thread. */
class ImageLoader private constructor() {
    private val executor = Executors.newFixedThreadPool(2) { r -> Thread(r, "ImageLoader").apply { isDaemon = true } }
    private val mainHandler = Handler(Looper.getMainLooper())
    private val cache = LruCache<String, Bitmap>(32)

    /** The bitmap of [url], or null when it is empty or can't be loaded. */
    fun loadBitmap(url: String?, callback: (Bitmap?) -> Unit) {
        if (url.isNullOrEmpty()) {
            callback(null)
            return
        }
        val cached = cache.get(url)
        if (cached != null) {
            callback(cached)
            return
        }
        executor.execute {
            val bitmap = download(url)
            if (bitmap != null) {
                cache.put(url, bitmap)
            }
            mainHandler.post { callback(bitmap) }
        }
    }

    private fun download(url: String): Bitmap? {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            if (connection.responseCode != HttpURLConnection.HTTP_OK) null
            else connection.inputStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        } finally {
            connection?.disconnect()
        }
    }

    companion object {
        private val loader by lazy { ImageLoader() }

        @JvmStatic
        fun getInstance(): ImageLoader = loader
    }
}
