package core.util.common

/** Text clean-up. */
object StringUtil {
    private val BLANK = Regex("\\s*|\t|\r|\n")

    /** The text without spaces, tabs and line breaks ("a b\nc" → "abc"). */
    @JvmStatic
    fun replaceBlank(text: String?): String = if (text == null) "" else BLANK.replace(text, "")
}
