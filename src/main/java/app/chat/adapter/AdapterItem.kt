/*
 * Base for list entries holding a fixed view type and mutable state.
 */
package app.chat.adapter

abstract class AdapterItem(viewType: Int) {

    val viewType: Int
    var state: Int = 0

    init {
        this.viewType = viewType
    }
}
