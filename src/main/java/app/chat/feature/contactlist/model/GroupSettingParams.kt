package app.chat.feature.contactlist.model

/** What the chat list's settings sheet is opened for: the group, its name and the page it is opened from. */
class GroupSettingParams {
    var id: Long = 0
    var anchor: String = ""
    var game: String = ""
}
