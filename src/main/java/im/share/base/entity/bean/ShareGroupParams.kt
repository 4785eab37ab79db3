package im.share.base.entity.bean

/** What a share-to-group popup shares ([data], read by the popup itself) and to which group. */
class ShareGroupParams(val groupInfo: GroupInfo, val data: Any)
