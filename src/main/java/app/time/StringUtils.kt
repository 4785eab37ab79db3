package app.time

/** Text measures of the chat input. */
object StringUtils {
    /** Length of the text in UTF-8 bytes (a Chinese character counts 3). */
    fun byteLength(text: String): Int = text.toByteArray(Charsets.UTF_8).size

    /** The text without leading and trailing whitespace (full-width spaces included). */
    fun trimText(text: String): String = text.trim { it.isWhitespace() || it == '\u3000' }
}
