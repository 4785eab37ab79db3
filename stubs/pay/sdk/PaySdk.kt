// Stand-in for the payment SDKs (WeChat Pay, Alipay), which can't be had here: keeps each payment
// it is asked to make (pay type, payment number) and answers that it was not paid, unless a test's
// own call sets another answer.
package pay.sdk

import java.util.concurrent.CopyOnWriteArrayList

object PaySdk {
    const val PAID = 0
    const val UNPAID = 1

    data class Payment(val payType: Int, val paymentNumber: String)

    val payments: MutableList<Payment> = CopyOnWriteArrayList()

    /** The answer the next payments get. */
    @Volatile
    var answer = UNPAID

    fun pay(payType: Int, paymentNumber: String): Int {
        payments.add(Payment(payType, paymentNumber))
        return answer
    }
}
