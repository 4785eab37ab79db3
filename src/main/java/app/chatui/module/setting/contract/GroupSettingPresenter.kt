package app.chatui.module.setting.contract

/** The group settings screen's requests to the chat backend. */
interface GroupSettingPresenter {
    /** Leaves the group. */
    fun exitGroup(groupId: Long, gameId: Long)

    fun onDestroy()
}
