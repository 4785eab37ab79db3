/*
 * List item that keeps a title string for getTitle and answers the inherited d, e, f and g with
 * fixed values: 1002, true, false, false.
 */
package app.ad.item

import com.chad.library.adapter.base.entity.ShareGroupListItem

/**
 * Ad list item that carries a title.
 */
class TitledAdItem(private var title: String) : ShareGroupListItem() {
    
    override fun d(): Int {
        return 1002
    }
    
    override fun e(): Boolean {
        return true
    }
    
    override fun f(): Boolean {
        return false
    }
    
    override fun g(): Boolean {
        return false
    }
    
    fun getTitle(): String {
        return title
    }
}
