/*
 * Fetches the splash ad. The channel id is read from the shared settings preferences, falling back
 * to ChannelConfig.channelId, and then a thread-pool task downloads JSON from the test or live URL
 * for that channel, copies the known fields into a SplashAd and hands it to the callback. The
 * callback gets null when the download returns nothing or the body is not valid JSON, and it is
 * called from the pool task rather than from requestSplashAd.
 */
package app.splash.ad

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.channel.ChannelConfig
import app.channel.UrlConfig
import app.concurrent.ThreadPool
import app.entity.SplashAd
import app.storage.AppFlags
import com.ll.llgame.view.activity.SplashActivity
import common.util.AppContext
import app.util.StringFormatter
import common.util.net.FileDownloader
import org.json.JSONException
import org.json.JSONObject

class SplashAdRequest {
    
    
    /**
     * 请求开屏广告
     */
    fun requestSplashAd(callback: SplashActivity.SplashAdCallback) {
        // 获取渠道ID
        val sp = AppContext.getContext()
            .getSharedPreferences("xx_lib_sp_settings", Context.MODE_PRIVATE)
        // A stored empty string would pass through getString unchanged, so the isEmpty check below
        // also falls back to the build channel.
        var channel = sp.getString("XXLIB_SP_CHANNEL_ID", ChannelConfig.channelId.toString())
        if (TextUtils.isEmpty(channel)) {
            channel = ChannelConfig.channelId.toString()
        }
        
        Log.i("SplashAdRequest", "channel: $channel")
        
        ThreadPool.getExecutor().execute {
            // The !! holds because both assignments above produce a non-null string.
            fetchSplashAd(channel!!, callback)
        }
    }
    
    companion object {
        /**
         * 获取开屏广告内容
         *
         * @param channel 渠道
         * @param callback 广告获取回调,获取失败时回调 null
         */
        private fun fetchSplashAd(
            channel: String,
            callback: SplashActivity.SplashAdCallback
        ) {
            // 是否使用测试接口
            val urlString: String = if (UrlConfig.readTestSwitch(
                    AppFlags.isLogEnabled
                )
            ) {
                StringFormatter.format(UrlConfig.flashAdTestUrl, channel)
            } else {
                StringFormatter.format(UrlConfig.flashAdUrl, channel)
            }

            val json = FileDownloader.download(urlString, 2000)
            val splashAd = SplashAd()
            if (json != null) {
                try {
                    val adJson = json.let { JSONObject(it) }
                    // Each field is set only when its key exists, so absent keys leave SplashAd's
                    // own defaults; the opt fallback applies when a key holds an unconvertible
                    // value, for example "id":"abc" gives -1.
                    if (adJson.has("id")) {
                        splashAd.setId(adJson.optInt("id", -1))
                    }
                    if (adJson.has("showType")) {
                        splashAd.setShowType(adJson.optInt("showType", 3))
                    }
                    if (adJson.has("pic_url")) {
                        val image: String = adJson.optString("pic_url", "")
                        splashAd.setPicUrl(image)
                    }
                    if (adJson.has("game_id")) {
                        splashAd.setGameId(adJson.optInt("game_id", 0))
                    }
                    // 通过回调响应
                    callback.onResult(splashAd)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    callback.onResult(null)
                }
            } else {
                callback.onResult(null)
            }
        }
    }
}
