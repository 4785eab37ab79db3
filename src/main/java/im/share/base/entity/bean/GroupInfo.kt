package im.share.base.entity.bean

/** The group chat something is shared to: its id, IM team id, name and icon. */
class GroupInfo(val groupId: Long, val sessionId: String, val groupName: String, val groupIcon: String)
