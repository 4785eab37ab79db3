/*
 * Shows a notice page from three optional string extras (title, content and image URL), which go
 * straight to showPlainPage.
 */
package com.ll.llgame.module.message.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** Notice: the plainest screen, reading the extras its opener passes. */
class TextAndPictureActivity : BaseActivity() {
    /**
     * Each of these is read from the intent on every access, so a missing extra is null.
     */
    val pageTitle: String? get() = intent.getStringExtra("INTENT_KEY_OF_TITLE")
    val content: String? get() = intent.getStringExtra("INTENT_KEY_OF_CONTENT")
    val imageUrl: String? get() = intent.getStringExtra("INTENT_KEY_OF_IMAGE_URL")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_text_and_picture, pageTitle, content, imageUrl)
    }
}
