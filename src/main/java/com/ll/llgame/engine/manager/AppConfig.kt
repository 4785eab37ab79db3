package com.ll.llgame.engine.manager

/** Switches of the app's behaviour that the server's config may set. */
object AppConfig {
    /** Whether pages the app opens (banner web pages) may show their pop-up dialogs. */
    @JvmField
    var showDialog = true

    @JvmStatic
    fun isShowDialog(): Boolean = showDialog
}
