package app.module.recycle.manager

/** Hands the result of the account-recycle screen to the web page that opened it, once. */
class AccountRecycleManager private constructor() {
    fun interface ResultListener {
        fun onResult(result: Int)
    }

    private var listener: ResultListener? = null

    fun setResultListener(listener: ResultListener?) {
        this.listener = listener
    }

    /** The recycle screen's result (1 recycled, 0 not): told to the waiting listener, then forgotten. */
    fun notifyResult(result: Int) {
        val waiting = listener
        listener = null
        waiting?.onResult(result)
    }

    companion object {
        private val instance = AccountRecycleManager()

        @JvmStatic
        fun getInstance(): AccountRecycleManager = instance
    }
}
