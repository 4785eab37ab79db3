package com.galrirex.module.contact.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/**
 * The game's group chat, plainest form until the chat screens' issue brings the first commit's
 * ContactActivity.kt in (this file then goes). Extra: "GROUP_GAME_ID", the game whose group opens.
 */
class ContactActivity : BaseActivity() {
    val groupGameId: Long get() = intent.getLongExtra("GROUP_GAME_ID", 0L)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_contact, groupGameId)
    }

    companion object {
        /** Opens the group chat with the intent's extras. */
        @JvmStatic
        fun start(context: Context, intent: Intent) {
            intent.setClass(context, ContactActivity::class.java)
            context.startActivity(intent)
        }
    }
}
