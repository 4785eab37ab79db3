package common.util.net

import java.net.HttpURLConnection
import java.net.URL

/** Plain HTTP GET of small text answers (e.g. the splash ad JSON). */
object FileDownloader {
    /** The body of [url] as text, or null when the request fails or the answer is not 200. */
    @JvmStatic
    fun download(url: String?, timeoutMs: Int): String? {
        if (url.isNullOrEmpty()) {
            return null
        }
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = timeoutMs
            connection.readTimeout = timeoutMs
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                null
            } else {
                connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
            }
        } catch (e: Exception) {
            null
        } finally {
            connection?.disconnect()
        }
    }

    /** Saves the body of [url] into the file at [path]; false when the request or the write fails. */
    @JvmStatic
    fun download(url: String?, path: String): Boolean = download(url, path, null)

    /**
     * Saves the body of [url] into the file at [path], telling [listener] (total, done) as it goes;
     * false when the request or the write fails.
     */
    @JvmStatic
    fun download(url: String?, path: String, listener: DownloadProgressListener?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                return false
            }
            val total = connection.contentLength
            val file = java.io.File(path)
            file.parentFile?.mkdirs()
            var done = 0
            connection.inputStream.use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        if (total > 0) listener?.onProgress(total, done)
                    }
                }
            }
            if (total <= 0) listener?.onProgress(done, done)
            true
        } catch (e: Exception) {
            false
        } finally {
            connection?.disconnect()
        }
    }
}
