package com.ll.llgame.module.open.manager

/** The servers the signed-in user asked to be reminded of ("checked"), as the server last said. */
class OpenServerCheckManager private constructor() {
    private val checked = HashSet<Long>()

    fun isChecked(id: Long): Boolean = synchronized(checked) { id in checked }

    fun setChecked(id: Long, isChecked: Boolean) {
        synchronized(checked) {
            if (isChecked) checked.add(id) else checked.remove(id)
        }
    }

    companion object {
        private val instance = OpenServerCheckManager()

        @JvmStatic
        fun getInstance(): OpenServerCheckManager = instance
    }
}
