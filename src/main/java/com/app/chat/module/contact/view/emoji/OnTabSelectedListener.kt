package com.app.chat.module.contact.view.emoji

/** Told which emoticon category the pager has moved to. */
interface OnTabSelectedListener {
    fun onTabSelected(index: Int)
}
