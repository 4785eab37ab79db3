/*
 * Shows the feedback page through showPlainPage, passing along the game name its opener gave.
 */
package com.ll.llgame.module.settings.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Feedback: the plainest screen, reading the extras its opener passes. */
class FeedbackActivity : BaseActivity() {
    /**
     * This is read from the intent on each access. It is null when the opener passed no game name.
     */
    val gameName: String? get() = intent.getStringExtra("INTENT_KEY_FEEDBACK_GAME_NAME")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_feedback, gameName)
    }
}
