package app.friendshare

import android.app.Activity
import app.friendshare.model.AccountShareParams
import app.init.ViewJumpManager

/**
 * Shares an account on sale to a friend in the app's chat: the account waits here (pendingShare)
 * while the chat list opens for the user to pick whom to send it to; the chat takes it from there
 * (takePendingShare).
 */
class AccountShareHelper private constructor() {
    var pendingShare: AccountShareParams? = null
        private set

    fun shareToFriend(activity: Activity, params: AccountShareParams) {
        pendingShare = params
        ViewJumpManager.openMyChat()
    }

    /** The account waiting to be sent, once; null when there is none. */
    fun takePendingShare(): AccountShareParams? = pendingShare.also { pendingShare = null }

    companion object {
        private val instance = AccountShareHelper()

        @JvmStatic
        fun getInstance(): AccountShareHelper = instance
    }
}
