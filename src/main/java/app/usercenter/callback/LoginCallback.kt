/*
 * Receives the code notifyLoginResult passes after startPhoneBind stores it.
 */
package app.usercenter.callback

internal interface LoginCallback {

    fun onResult(code: Int)

    companion object Instance
}
