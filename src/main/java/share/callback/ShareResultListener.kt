package share.callback

/** Told how a share ended. */
fun interface ShareResultListener {
    fun onResult(result: ShareResult)
}
