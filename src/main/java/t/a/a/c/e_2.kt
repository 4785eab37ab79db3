package t.a.a.c

/**
 * One record of the H5 game process store (t.a.a.a_2): a() when it was registered, b() its key
 * "<gameId>-<processName>", c() the process id.
 */
@Suppress("ClassName")
class e_2(private val key: String, private val time: Long, private val pid: Long?) {
    fun a(): Long = time

    fun b(): String = key

    fun c(): Long? = pid
}
