/*
 * Receives the code notifyRealName sends to every listener registered through startVerify.
 */
package app.usercenter.callback

internal interface RealNameCallback {

    fun onResult(code: Int)

    companion object Instance
}
