/*
 * Hands out one cached pool whose threads are daemons, so pending work does not keep the JVM
 * alive.
 */
package app.concurrent

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The app's shared pool for background work. */
object ThreadPool {
    private val executor: ExecutorService = Executors.newCachedThreadPool { r ->
        Thread(r, "ThreadPool").apply { isDaemon = true }
    }

    @JvmStatic
    fun getExecutor(): ExecutorService = executor
}
