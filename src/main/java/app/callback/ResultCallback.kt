/*
 * Funnels RequestCallback outcomes into handleResult: success as 200, failures with their own
 * code, exceptions as -1 with a null result.
 */
package app.callback

import com.netease.nimlib.sdk.RequestCallback

abstract class ResultCallback<T>: RequestCallback<T> {
    override fun onSuccess(result: T?) {
        handleResult(200, result)
    }

    override fun onFailed(code: Int) {
        handleResult(code, null)
    }

    override fun onException(exception: Throwable) {
        handleResult(-1, null)
    }

    abstract fun handleResult(code: Int, result: T?)
}
