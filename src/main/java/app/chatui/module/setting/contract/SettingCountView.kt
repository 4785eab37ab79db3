package app.chatui.module.setting.contract

/** Shows a group's member count (GroupSettingPresenterImpl.loadSettings). */
interface SettingCountView {
    /** The count could not be had. */
    fun showEmptyCount()

    fun updateCount(count: Int)
}
