package com.ll.llgame.module.account.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** My profile: the plainest screen; closed, it tells the waiting listener it ended without success. */
class MyInfoActivity : GPUserBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_my_info)
    }

    override fun finish() {
        notifyResult(0, false)
        super.finish()
    }
}
