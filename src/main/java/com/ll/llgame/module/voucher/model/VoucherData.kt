package com.ll.llgame.module.voucher.model

import proto.data.Voucher

/** A voucher row: its kind (1 = a game's voucher) and the voucher it shows. */
class VoucherData(val type: Int, val item: Any?) {
    /** The voucher of a game's voucher row (the game feed's voucher card). */
    val voucher: Voucher get() = item as Voucher
}
