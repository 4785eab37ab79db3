/*
 * Holds a page title, a page number that starts at 1, and an optional listener that reports
 * loaded, failed or empty results.
 */
package app.chat.redpacket.model

class PageState {
    var title: String = ""
    var page: Int = 1
    var listener: PageState.PageListener? = null

    interface PageListener {
        fun onLoaded()

        fun onFailed(code: Int, msg: String)

        fun onEmpty()
    }
}
