/*
 * Shows the user's questions and answers as two tabs, questions first, which TabPages builds under
 * the page's title string.
 */
package com.ll.llgame.module.message.view.activity

import android.os.Bundle
import com.ll.llgame.module.community.view.activity.TabPages
import com.ll.llgame.module.community.view.fragment.publish.MyAnswerFragment
import com.ll.llgame.module.community.view.fragment.publish.MyQuestionFragment
import com.ll.llgame.view.activity.BaseActivity
import com.shengxin.sxgame.R

/** My questions and answers: the signed-in user's questions and answers, one tab each. */
class MyQuestionAndAnswerActivity : BaseActivity() {
    /**
     * This is set in onCreate. Being lateinit, it throws if read before then, and it keeps the
     * TabPages for later use.
     */
    lateinit var tabs: TabPages
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabs = TabPages(this, R.string.page_my_question_answer, listOf(
            R.string.community_tab_questions to MyQuestionFragment(),
            R.string.community_tab_answers to MyAnswerFragment()))
    }
}
