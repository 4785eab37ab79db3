/*
 * A fun interface, so lambdas can receive login's finish code from notifyFinished.
 */
package app.usercenter.callback

fun interface ResultCallback {


    fun onFinish(code: Int)

    companion object Instance
}
