package com.app.chat.module.contact.view.emoji

import app.emoticon.EmoticonInitializer

/** The emoticon categories of the panel: the chat's own emoticons. */
class EmoticonManager private constructor() {
    private val categories = listOf(EmoticonCategory("默认", EmoticonInitializer.codes()))

    fun getCategories(): List<EmoticonCategory> = categories

    companion object {
        private val holder by lazy { EmoticonManager() }

        @JvmStatic
        fun getInstance(): EmoticonManager = holder
    }
}
