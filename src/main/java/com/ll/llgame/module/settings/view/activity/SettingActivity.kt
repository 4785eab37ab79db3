/*
 * Shows the settings page through showPlainPage, titled by R.string.page_settings, after the base
 * activity's setup.
 */
package com.ll.llgame.module.settings.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Settings: the plainest screen. */
class SettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_settings)
    }
}
