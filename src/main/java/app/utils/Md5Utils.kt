/*
 * Computes the lower-case hex MD5 of text or of a file. The file is read in 8 KB chunks, so it is
 * never held in memory whole.
 */
package app.utils

import java.io.File
import java.security.MessageDigest

/** Lower-case hex MD5 of a text (UTF-8) or of a file's bytes. */
object Md5Utils {
    @JvmStatic
    fun md5(text: String): String = hex(MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)))

    @JvmStatic
    fun md5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        return hex(digest.digest())
    }

    /**
     * Each byte becomes two hex digits; a byte of -1 prints as ff because %x treats a Byte
     * argument as unsigned.
     */
    private fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
