package app.chat.menu

/**
 * Declares a view that shows the menu; by default, showing loading does nothing.
 */
interface MenuView {
    fun showLoading() {}
    fun showMenu()
}
