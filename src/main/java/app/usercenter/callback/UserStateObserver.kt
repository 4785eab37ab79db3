package app.usercenter.callback

internal interface UserStateObserver {

    /**
     * Runs on the main thread when sent through postNotifyObservers.
     */
    fun onStateChanged(event: Int)

    companion object Instance
}
