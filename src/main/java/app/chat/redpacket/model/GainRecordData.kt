package app.chat.redpacket.model

/** One share of an opened red packet: who got it and how much (RedPacketAttachment.receivers). */
class GainRecordData {
    var nickName: String = ""
    var userIcon: String = ""
    var gainAward: Long = 0
}
