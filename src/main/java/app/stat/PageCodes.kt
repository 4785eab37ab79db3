package app.stat

/**
 * Stats event ids of the chat screens that are not written in place (ChatRouter sends them to the
 * host, which reports them).
 */
object PageCodes {
    /** A message's sender tapped to mention them. */
    fun messageClickCode(): Int = 2848

    fun pageCodeEmoji(): Int = 2868

    fun pageCodeSend(): Int = 2869

    fun pageCodeImage(): Int = 2870

    /** A red-packet record opened in the red packets of one game. */
    fun redPacketGroupClick(): Int = 2878

    /** A kind of blessing packet expanded or collapsed in the red packets of one game. */
    const val redPackageGroup = 2844

    /** The send-blessing popup opened, sent with a wish typed, sent (with or without one). */
    const val HONG_BAO_GROUP_ITEM_CLICK = 2845
    const val HONG_BAO_GROUP_MESSAGE_SHOW = 2854
    const val HONG_BAO_GROUP_MESSAGE_FAILED_SHOW = 2855
}
