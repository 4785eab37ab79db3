/*
 * Counts down for regressiveTime and, every intervalExpiration, moves items whose expiryTime() is
 * already past out of the caller's shared dataList and reports them as one batch to the listener;
 * an empty list cancels the timer.
 */
package app.chat.bubble

import android.os.CountDownTimer
import app.chat.item.ExpirableItem

class MessageExpiryTimer(
    private val dataList: ArrayList<ExpirableItem>,
    regressiveTime: Long,
    intervalExpiration: Long,
    private var listener: ExpiryListener?
) : CountDownTimer(regressiveTime, intervalExpiration) {

    override fun onTick(millisUntilFinished: Long) {
        if (dataList.isEmpty()) {
            cancel()
            return
        }
        // Expired items are collected first and removed afterwards, so dataList is not changed
        // during forEach.
        val expiredData = ArrayList<ExpirableItem>()
        dataList.forEach {
            if (it.expiryTime() < System.currentTimeMillis()) {
                expiredData.add(it)
            }
        }
        expiredData.forEach { dataList.remove(it) }
        if (expiredData.isNotEmpty()) {
            listener?.onExpired(expiredData)
        }
    }

    override fun onFinish() {
    }

    interface ExpiryListener {
        fun onExpired(payloads: List<ExpirableItem>)
    }
}
