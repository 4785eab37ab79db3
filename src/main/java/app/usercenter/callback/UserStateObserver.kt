/*
 * Receives state event codes, for example 3 after a user info refresh, on the main thread through
 * postNotifyObservers.
 */
package app.usercenter.callback

interface UserStateObserver {

    fun onStateChanged(event: Int)

    companion object Instance
}
