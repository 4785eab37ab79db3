package com.ll.llgame.module.chat.view.fragment

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** My chats: the plainest screen. */
class MyChatActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_my_chat)
    }
}
