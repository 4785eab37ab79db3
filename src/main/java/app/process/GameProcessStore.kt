package app.process

import android.content.Context

/**
 * The record of which H5 game runs in which game process, shared by the app's processes
 * (a SharedPreferences file re-read on each access): one record per process, keyed
 * "<gameId>-<processName>", holding the process id and the time it was last registered.
 */
class GameProcessStore(context: Context) {
    private val appContext = context.applicationContext ?: context

    @Suppress("DEPRECATION")
    private fun prefs() = appContext.getSharedPreferences(FILE, Context.MODE_MULTI_PROCESS)

    /** All records. */
    fun records(): Collection<GameProcessRecord> = prefs().all.mapNotNull { (key, value) ->
        val parts = (value as? String)?.split(",") ?: return@mapNotNull null
        GameProcessRecord(key, parts[0].toLongOrNull() ?: 0L, parts.getOrNull(1)?.toLongOrNull())
    }

    /** Registers game-and-process key with its pid; an older record of the same process is dropped. */
    fun register(key: String, pid: Int) {
        val process = key.substringAfter("-")
        val editor = prefs().edit()
        prefs().all.keys.filter { it != key && it.substringAfter("-") == process }.forEach { editor.remove(it) }
        editor.putString(key, "${System.currentTimeMillis()},$pid").commit()
    }

    /** Removes a record. */
    fun remove(key: String) {
        prefs().edit().remove(key).commit()
    }

    companion object {
        const val FILE = "h5_game_processes"
    }
}
