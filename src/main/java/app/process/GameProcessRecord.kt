package app.process

/**
 * One record of the H5 game process store (GameProcessStore): time() when it was registered,
 * key() its key "<gameId>-<processName>", pid() the process id.
 */
class GameProcessRecord(private val key: String, private val time: Long, private val pid: Long?) {
    fun time(): Long = time

    fun key(): String = key

    fun pid(): Long? = pid
}
