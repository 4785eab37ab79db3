/*
 * Red-packet attachment holding amounts, status, claim records and an info model. fillReceivers
 * and fillResult copy server result objects into these fields.
 */
package app.chat.attachment

import app.chat.redpacket.model.GainRecordData
import app.proto.redpacket.GainRecord
import app.proto.redpacket.RedPackageResult
import com.veltevio.chat_v2.module.red_package.model.RedPackageInfoModel
import java.util.ArrayList

abstract class RedPacketAttachment(attachType: String, redPackageType: Int) : BaseAttachment(attachType) {
    // 红包类型
    val redPackageType = redPackageType
    // 消息总金额
    var total: Long = 0L
    var status: Int = 0
    var gainMoney: Long = 0L
    //领取记录
    var receivers: ArrayList<GainRecordData>? = null

    var tips: String = ""
    var redPackageInfo: RedPackageInfoModel? = null

    init {
        // The property initializer runs first and sets null, so this always creates a fresh model.
        redPackageInfo = redPackageInfo ?: RedPackageInfoModel()
    }

    fun fillReceivers(result: List<GainRecord>) {
        // The same list is reused and cleared, so each call replaces the earlier records, and an
        // empty result leaves an empty list.
        receivers = receivers ?: ArrayList()
        receivers!!.clear()
        for (element in result) {
            val record = GainRecordData()
            record.nickName = element.nickName
            record.userIcon = element.userIcon
            record.gainAward = element.gainAward
            receivers!!.add(record)
        }
    }

    fun fillResult(redPackageStatus: Int, result: RedPackageResult) {
        redPackageInfo = redPackageInfo ?: RedPackageInfoModel()
        redPackageInfo!!.redPackageStatus = redPackageStatus
        redPackageInfo!!.redPackageMoney = result.money
        // Replies are appended rather than replaced, so two calls keep both sets of replies while
        // every other field takes the latest value.
        redPackageInfo!!.redPackageReply.addAll(result.replyList)
        redPackageInfo!!.redPackageTip = result.tips
        redPackageInfo!!.redPackageRewardType = result.getType()
        redPackageInfo!!.redPackageGiftCode = result.giftCode

    }
}
