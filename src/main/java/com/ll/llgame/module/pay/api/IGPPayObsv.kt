package com.ll.llgame.module.pay.api

/** Told how a payment ended. */
fun interface IGPPayObsv {
    fun onPayFinish(result: GPPayResult)
}
