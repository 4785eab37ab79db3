/*
 * Opens the verification-code screen from intent extras: each property reads its extra again on
 * every access, and only the pay order number goes to showPlainPage along with the page string.
 */
package com.ll.llgame.module.exchange.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Verification code: the plainest screen, reading the extras its opener passes. */
class AccountExchangeVerifyCodeActivity : BaseActivity() {
    /**
     * Byte-array extras such as this one are null when the opener did not put them; the Int
     * getters below fall back to 0 instead.
     */
    val saleItem: ByteArray? get() = intent.getByteArrayExtra("INTENT_KEY_OF_SALE_ITEM")
    val createSaleType: Int get() = intent.getIntExtra("INTENT_KEY_OF_CREATE_SALE_TYPE", 0)
    val modifySaleItem: ByteArray? get() = intent.getByteArrayExtra("INTENT_KEY_OF_MODIFY_SALE_ITEM")
    val modifySaleType: Int get() = intent.getIntExtra("INTENT_KEY_OF_MODIFY_SALE_TYPE", 0)
    val accountGameUin: ByteArray? get() = intent.getByteArrayExtra("INTENT_KEY_OF_ACCOUNT_GAME_UIN")
    val payChannels: ArrayList<Int>? get() = intent.getIntegerArrayListExtra("INTENT_KEY_OF_PAY_ACCOUNT_CHANNEL")
    val payOrderNum: String? get() = intent.getStringExtra("INTENT_KEY_OF_PAY_ACCOUNT_ORDER_NUM")
    val smsCodeType: Int get() = intent.getIntExtra("INTENT_KEY_OF_SMS_CODE_TYPE", 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_account_verify_code, payOrderNum)
    }
}
