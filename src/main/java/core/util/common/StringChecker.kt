/*
 * Tells whether text is non-null with at least one character.
 */
package core.util.common

object StringChecker {
    @JvmStatic
    fun isNotEmpty(text: String?): Boolean = !text.isNullOrEmpty()
}
