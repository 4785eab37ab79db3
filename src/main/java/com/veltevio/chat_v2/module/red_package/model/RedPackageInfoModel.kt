/*
 * Mutable holder for one red package's money, reward type, status, reply strings, tip and gift
 * code, all starting at zero or empty.
 */
package com.veltevio.chat_v2.module.red_package.model

class RedPackageInfoModel {
    var redPackageMoney: Long = 0

    /**
     * 礼品类型
     */
    var redPackageRewardType = 0

    /**
     * 礼品状态
     */
    var redPackageStatus = 0

    var redPackageReply = ArrayList<String>()

    /**
     * 红包tips
     */
    var redPackageTip = ""

    /**
     * 礼品码
     */
    var redPackageGiftCode = ""
}
