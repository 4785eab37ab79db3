/*
 * Shows the top-up rewards page. start opens it with the game's message serialized to bytes as an
 * extra, which the page exposes unparsed as softData.
 */
package com.ll.llgame.module.recharge_welfare.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.protobuf.MessageLite
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Top-up rewards: the plainest screen, for one game (its GameInfo message in "INTENT_KEY_OF_SOFT_DATA"). */
class RechargeWelfareActivity : BaseActivity() {
    /**
     * These are raw message bytes, read on each access. They are null when start was given no
     * game.
     */
    val softData: ByteArray? get() = intent.getByteArrayExtra("INTENT_KEY_OF_SOFT_DATA")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_recharge_welfare)
    }

    companion object {
        /** Opens the screen for the game; a null context does nothing. */
        @JvmStatic
        fun start(context: Context?, gameInfo: MessageLite?) {
            if (context == null) {
                return
            }
            val intent = Intent(context, RechargeWelfareActivity::class.java)
            if (gameInfo != null) {
                intent.putExtra("INTENT_KEY_OF_SOFT_DATA", gameInfo.toByteArray())
            }
            // Starting an activity from a non-Activity context, such as the application context,
            // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
