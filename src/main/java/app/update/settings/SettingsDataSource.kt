/*
 * Holds the channel id and the test-URL switch in memory: the channel starts from ChannelConfig,
 * and the switch starts from SpUtil with AppFlags.isLogEnabled as default, read once at
 * construction. The setters update memory and also persist, the switch through SpUtil and the
 * channel through ApkCommentUtil.
 */
package app.update.settings

import android.content.Context
import android.text.TextUtils
import app.channel.ChannelConfig
import app.storage.AppFlags
import common.util.AppContext
import common.util.ApkCommentUtil
import app.util.log.Logger
import common.utils.tools.storage.SpUtil

class SettingsDataSource {
    private val TAG = "SettingsDataSource"
    private var channelId = ChannelConfig.channelId.toString()
    private var testSwitchOn =
        SpUtil.getBoolean(KEY_TEST_SWITCH_URL, AppFlags.isLogEnabled)

    fun getChannel(): String {
        return channelId
    }

    fun isChannelDigits(channelId: String): Boolean {
        // An empty string counts as digits here, which is why SettingsRepository checks for
        // emptiness first.
        return TextUtils.isDigitsOnly(channelId)
    }

    fun isTestSwitchOn(): Boolean {
        return testSwitchOn
    }

    fun setChannel(newChannelId: String) {
        channelId = newChannelId

        // 清理旧的
        val context = AppContext.getContext()
        val sp = context
            .getSharedPreferences("xx_lib_sp_settings", Context.MODE_PRIVATE)
        val editor = sp.edit()
        // Removing this key makes SplashAdRequest fall back to ChannelConfig.channelId when it
        // looks up the channel.
        editor.remove("XXLIB_SP_CHANNEL_ID")
        editor.apply()

        val channelStr = ApkCommentUtil.writeChannel(context, channelId)
        Logger.e(TAG, "channelStr:$channelStr")
    }

    companion object {
        private const val KEY_TEST_SWITCH_URL = "KEY_TEST_SWITCH_URL"
    }

    fun setTestSwitch(open: Boolean) {
        testSwitchOn = open

        SpUtil.putBoolean(KEY_TEST_SWITCH_URL, open)
    }
}
