package app.pay

import com.ll.llgame.module.pay.api.GPPayResult

/**
 * Passes payment results to the listeners waiting for them. Each listener added for a payment is
 * told once, when that payment ends (notifyResult, called by the payment screen), then dropped.
 */
class PayManager private constructor() {
    private val listeners = ArrayList<(GPPayResult) -> Unit>()

    fun addResultListener(listener: (GPPayResult) -> Unit) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun notifyResult(result: GPPayResult) {
        val waiting = synchronized(listeners) {
            val copy = ArrayList(listeners)
            listeners.clear()
            copy
        }
        for (listener in waiting) {
            listener(result)
        }
    }

    companion object {
        private val instance = PayManager()

        @JvmStatic
        fun getInstance(): PayManager = instance
    }
}
