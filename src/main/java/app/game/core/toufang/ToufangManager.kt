package app.game.core.toufang

import app.proto.data.AdConfig2
import com.ll.llgame.module.game_detail.request.GameDetailRequests
import proto.data.Voucher

/**
 * The ad campaign ("投放") a game was opened from: its vouchers, banner and button text, loaded by
 * requestToufang; the callback gets the campaign's overlay picture and page.
 */
class ToufangManager private constructor() {

    interface Callback {
        fun onSuccess(adPicUrl: String, adH5Url: String)

        fun onFail()
    }

    /** Null until loaded. */
    var voucherList: List<Voucher>? = null
        private set
    var isVoucherAvailable = false
        private set
    /** The campaign has a banner to open. */
    var isToufangEnabled = false
        private set
    var bannerInfo: AdConfig2 = AdConfig2.getDefaultInstance()
        private set
    var buttonText = ""
        private set

    fun requestToufang(gameId: Long, callback: Callback) {
        GameDetailRequests.send(GameDetailRequests.AD_CAMPAIGN, { setGameId(gameId) }) { reply, _ ->
            if (reply == null) {
                callback.onFail()
                return@send
            }
            voucherList = reply.vouchersList
            isVoucherAvailable = reply.voucherAvailable
            isToufangEnabled = reply.hasBannerAd()
            bannerInfo = reply.bannerAd
            buttonText = reply.buttonText
            callback.onSuccess(reply.adPicUrl, reply.adH5Url)
        }
    }

    companion object {
        val instance = ToufangManager()
    }
}
