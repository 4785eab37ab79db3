/*
 * Sends the VOUCHER_DISCOUNT request for one game. It passes the reply's tips text and voucher
 * list to the view, or the error code with an empty message on failure. It keeps no state, so each
 * call sends a fresh request.
 */
package com.ll.llgame.module.game_detail.presenter

import com.ll.llgame.module.game_detail.contract.IVoucherDiscountView
import com.ll.llgame.module.game_detail.request.GameDetailRequests

/** Loads the vouchers of the game's voucher discount. */
class VoucherDiscountPresenter(private val view: IVoucherDiscountView) {

    fun requestVoucherDiscount(gameId: Long) {
        GameDetailRequests.send(GameDetailRequests.VOUCHER_DISCOUNT, { setGameId(gameId) }) { reply, code ->
            if (reply == null) {
                view.onRequestFail(code, "")
            } else {
                view.showVoucherDiscountSuccessView(reply.voucherTips, reply.vouchersList)
            }
        }
    }
}
