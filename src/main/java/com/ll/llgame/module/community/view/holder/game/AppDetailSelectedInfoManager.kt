package com.ll.llgame.module.community.view.holder.game

/**
 * The game whose detail page is open (its name and package), for the reports of the post cards
 * shown on that page. Null until a detail page tells it.
 */
object AppDetailSelectedInfoManager {
    private var appName: String? = null
    private var packageName: String? = null

    fun setSelected(appName: String?, packageName: String?) {
        this.appName = appName
        this.packageName = packageName
    }

    fun getAppName(): String? = appName

    fun getPackageName(): String? = packageName
}
