package com.ll.llgame.module.open.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Server openings: the plainest screen, reading the extras its opener passes. */
class OpenGameNotificationActivity : BaseActivity() {

    /** Marks an Int that is a kind of server opening (the screen's "INTENT_SERVER_TYPE"). */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ServerType

    val serverType: Int get() = intent.getIntExtra("INTENT_SERVER_TYPE", 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_open_game_notification)
    }
}
