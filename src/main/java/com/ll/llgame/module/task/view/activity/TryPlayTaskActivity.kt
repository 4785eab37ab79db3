/*
 * Shows the try-play task id from the launching intent on the shared plain page.
 */
package com.ll.llgame.module.task.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Try-play tasks: the plainest screen, reading the extras its opener passes. */
class TryPlayTaskActivity : BaseActivity() {
    /**
     * Read from the intent on each access; 0 when the opener passed no id.
     */
    val taskInfoId: Long get() = intent.getLongExtra("INTENT_KEY_OF_TRY_PLAY_TASK_INFO_ID", 0L)
    val autoGetTask: Boolean get() = intent.getBooleanExtra("INTENT_KEY_OF_TRY_PLAY_TASK_AUTO_GET_TASK", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id becomes one text line; 0 still shows, since the plain page drops only null and
        // empty texts.
        showPlainPage(R.string.page_try_play_task, taskInfoId)
    }
}
