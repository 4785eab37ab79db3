package com.veltevio.basic_lib.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Picture: the plainest screen, reading the extras its opener passes. */
class LargeViewActivity : BaseActivity() {
    val pictureUrls: ArrayList<String>? get() = intent.getStringArrayListExtra("KEY_PICTURE_URLS")
    val position: Int get() = intent.getIntExtra("KEY_PICTURE_POSITION", 0)
    val isFitCenter: Boolean get() = intent.getBooleanExtra("KEY_PICTURE_IS_FIT_CENTER", false)
    val userNickname: String? get() = intent.getStringExtra("KEY_PICTURE_USER_NICKNAME")
    val logoId: Int get() = intent.getIntExtra("KEY_PICTURE_LOGO_ID", -1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_large_view, pictureUrls?.getOrNull(position), userNickname)
    }
}
