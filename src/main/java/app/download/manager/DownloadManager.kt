/*
 * Keeps one download task per game in a locked map and runs each fetch on the shared pool. start
 * finds or creates the task, marks it downloading and queues fetch, which streams the body into
 * the task's file and sets FINISHED or FAILED. Listeners hear every change on the main thread,
 * followed there by the task's handler. refresh prunes finished tasks whose file is gone.
 */
package app.download.manager

import android.os.Handler
import android.os.Looper
import app.concurrent.ThreadPool
import app.storage.StoragePaths
import app.util.log.Logger
import com.ll.llgame.utils.download.DownloadData
import proto.data.SoftDataProto
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's downloads of games: one task per game (keyed by package name, else id), each fetched
 * over HTTP into the download folder on the shared pool; listeners hear of every change on the
 * main thread, and a task's handler is told when it ends.
 */
class DownloadManager private constructor() {
    fun interface Listener {
        fun onTaskChanged(task: DownloadTask)
    }

    /**
     * Insertion order gives getTasks its oldest-first order; every access locks this map, as fetch
     * threads and the main thread both reach it.
     */
    private val tasks = LinkedHashMap<String, DownloadTask>()
    /**
     * Copy-on-write so notifyChanged can iterate while listeners are added or removed; addIfAbsent
     * stops a listener being called twice per change.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** The downloads, oldest first. */
    fun getTasks(): List<DownloadTask> = synchronized(tasks) { ArrayList(tasks.values) }

    fun findByKey(key: String?): DownloadTask? = synchronized(tasks) { tasks[key] }

    fun findByGameId(gameId: String?): DownloadTask? = synchronized(tasks) { tasks.values.firstOrNull { it.gameId == gameId } }

    fun findByPackage(pkgName: String?): DownloadTask? = synchronized(tasks) { tasks.values.firstOrNull { it.pkgName == pkgName } }

    /**
     * Starts the game's download, or its next step: a finished download goes to its handler again
     * (install), a running one is left to run, a new or failed one is (re)fetched.
     */
    fun start(data: DownloadData): DownloadTask {
        val key = keyOf(data.softData)
        val task = synchronized(tasks) {
            // getOrPut under the lock makes repeated starts of the same game share one task, whose
            // file path is fixed when it is created.
            tasks.getOrPut(key) { DownloadTask(key, data.softData, fileOf(data.softData)) }
        }
        // A null handler keeps the one set by an earlier start.
        if (data.handler != null) {
            task.handler = data.handler
        }
        when (task.state) {
            DownloadTask.STATE_FINISHED -> task.handler?.onFinished(task)
            DownloadTask.STATE_DOWNLOADING -> {}
            else -> {
                // Set before queuing, so a later start sees DOWNLOADING and leaves the running
                // fetch alone.
                task.state = DownloadTask.STATE_DOWNLOADING
                notifyChanged(task)
                ThreadPool.getExecutor().execute { fetch(task) }
            }
        }
        return task
    }

    /** Drops finished downloads whose file is gone and tells the listeners of the rest. */
    fun refresh() {
        val gone = synchronized(tasks) {
            // Each such task is also marked failed for anyone still holding it; a later start
            // builds a fresh task, since its key is gone from the map.
            val missing = tasks.values.filter { it.isFinished && !File(it.filePath).exists() }
            missing.forEach { tasks.remove(it.key) }
            missing
        }
        gone.forEach { it.state = DownloadTask.STATE_FAILED }
        getTasks().forEach { notifyChanged(it) }
    }

    private fun fetch(task: DownloadTask) {
        var connection: HttpURLConnection? = null
        try {
            connection = URL(task.url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            // Any status but 200 is thrown, so the task ends FAILED in the catch.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IllegalStateException("HTTP ${connection.responseCode}")
            }
            // This is -1 when the server sends no length, which keeps percent at 0.
            task.totalBytes = connection.contentLengthLong
            // Reset so a retry counts from zero; outputStream truncates the old file.
            task.downloadedBytes = 0
            val file = File(task.filePath)
            file.parentFile?.mkdirs()
            connection.inputStream.use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        // Volatile, so the UI can poll progress; listeners hear nothing until the
                        // fetch ends.
                        task.downloadedBytes += read
                    }
                }
            }
            task.state = DownloadTask.STATE_FINISHED
        } catch (e: Exception) {
            Logger.logException(TAG, e)
            task.state = DownloadTask.STATE_FAILED
        } finally {
            connection?.disconnect()
        }
        // Runs after the finally, so the connection is already closed; listeners get the final
        // state before the handler is called.
        mainHandler.post {
            notifyChanged(task)
            if (task.isFinished) task.handler?.onFinished(task) else task.handler?.onFailed(task)
        }
    }

    private fun notifyChanged(task: DownloadTask) {
        // Off the main thread it reposts itself, so listeners always run on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { notifyChanged(task) }
            return
        }
        for (listener in listeners) {
            listener.onTaskChanged(task)
        }
    }

    companion object {
        private const val TAG = "DownloadManager"
        private const val TIMEOUT_MS = 15000
        private val instance = DownloadManager()

        @JvmStatic
        fun getInstance(): DownloadManager = instance

        fun keyOf(softData: SoftDataProto): String {
            // Example: both package names empty, base.id 0 and id 42 give "game-42"; a base.id of
            // 7 gives "game-7" whatever id is.
            val pkg = softData.base.pkgName.ifEmpty { softData.appInfo.packageName }
            return pkg.ifEmpty { "game-" + (if (softData.base.id != 0L) softData.base.id else softData.id) }
        }

        private fun fileOf(softData: SoftDataProto): String {
            // Without a download folder the JVM temp dir is used, e.g. <tmp>/game-42.apk.
            val dir = StoragePaths.downloadPath ?: (System.getProperty("java.io.tmpdir") + "/")
            return dir + keyOf(softData) + ".apk"
        }
    }
}
