package app.chat.redpacket.presenter

import app.proto.ChatDataProto
import app.proto.GameListData
import app.proto.GameRecord
import proto.chat.GroupRecord
import proto.chat.RedPackageGroupData
import proto.chat.RedPackageRecord

/**
 * The red-packet presenters read the chat backend's reply under the names the red-packet service
 * gives them: result (the reply code), msg (the text to show) and items (a list's entries).
 */
val ChatDataProto.result: Int get() = code
val ChatDataProto.msg: String get() = tips
val RedPackageGroupData.items: List<GroupRecord> get() = itemsList
val GroupRecord.items: List<RedPackageRecord> get() = itemsList
val GameListData.items: List<GameRecord> get() = itemsList
