package com.ll.llgame.module.main.model.manager

/**
 * The sort order of the account-trading tab's list: the key it was last set to, and a refresh
 * that tells the tab's list (its listeners) to reload in that order.
 */
class AccountExchangeSortManager private constructor() {
    private var sortKey: String = ""
    private val listeners = ArrayList<(String) -> Unit>()

    fun setSortKey(key: String) {
        sortKey = key
    }

    fun getSortType(): String = sortKey

    fun addListener(listener: (String) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (String) -> Unit) {
        listeners.remove(listener)
    }

    fun refresh() {
        for (listener in ArrayList(listeners)) {
            listener(sortKey)
        }
    }

    companion object {
        private val instance = AccountExchangeSortManager()

        @JvmStatic
        fun getInstance(): AccountExchangeSortManager = instance
    }
}
