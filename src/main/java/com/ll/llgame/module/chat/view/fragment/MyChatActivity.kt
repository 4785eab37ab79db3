/*
 * Builds a ContactListView in code as the whole content, wires its back action to finish, and
 * tears it down with the activity.
 */
package com.ll.llgame.module.chat.view.fragment

import android.os.Bundle
import app.friendshare.AccountShareHelper
import com.galrirex.module.contact_list.view.ContactListView
import com.ll.llgame.view.activity.BaseActivity

/** My chats (ViewJumpManager.openMyChat): the group-chat list. */
class MyChatActivity : BaseActivity() {
    /**
     * Kept so onDestroy can release the list; null until onCreate runs.
     */
    private var contactList: ContactListView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ContactListView(this, null)
        contactList = list
        setContentView(list)
        list.setBackListener { finish() }
        list.initView()
    }

    override fun onDestroy() {
        contactList?.destroy()
        // A share still pending is cancelled when the screen goes.
        AccountShareHelper.getInstance().cancelPendingShare()
        super.onDestroy()
    }
}
