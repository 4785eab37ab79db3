/*
 * Declares a presenter that binds a menu view, loads recent sessions through a list callback, and
 * has a destroy hook.
 */
package app.chat.menu

import com.chad.library.adapter.base.ListCallback
import app.chat.entity.RecentSession

interface MenuPresenter {

    fun bindView(v: MenuView)
    fun loadItems(callback: ListCallback<RecentSession>)
    fun onDestroy()
}
