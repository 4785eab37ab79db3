package com.ll.llgame.module.game_detail.contract

import proto.data.Voucher

/** Shows the game's vouchers (the voucher-discount dialog). */
interface IVoucherDiscountView {
    fun showVoucherDiscountSuccessView(discountTips: String, vouchers: List<Voucher>)

    fun onRequestFail(errCode: Int, errMsg: String)
}
