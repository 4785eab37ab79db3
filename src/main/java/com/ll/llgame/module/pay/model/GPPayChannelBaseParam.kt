package com.ll.llgame.module.pay.model

import java.io.Serializable

/** What a payment page is opened with: the order and the pay channel. */
class GPPayChannelBaseParam(var orderNumber: String? = null, var channel: Int = 0, var amount: Long = 0) : Serializable
