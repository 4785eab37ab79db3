/*
 * Forwards channel and test-switch reads and writes to SettingsDataSource, adds channel
 * validation, and always reports debug mode as off.
 */
package app.update.settings

class SettingsRepository(private val dataSource: SettingsDataSource) {
    fun getChannel(): String {
        return dataSource.getChannel()
    }

    fun isChannelValid(channelId: String): Boolean {
        // For example, "123" passes, while "12a" and "" fail.
        return channelId.isNotEmpty() && dataSource.isChannelDigits(channelId)
    }

    fun isDebugMode(): Boolean {
        return false
    }

    fun isTestSwitchOn(): Boolean {
        return dataSource.isTestSwitchOn()
    }

    fun setChannel(newChannelId: String) {
        dataSource.setChannel(newChannelId)
    }

    fun setTestSwitch(open: Boolean) {
        dataSource.setTestSwitch(open)
    }
}
