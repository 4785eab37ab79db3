package app.im.kit.feature.member.util

import app.chat.runtime.ChatRuntime

/** The index letter of a member name: the first letter of its pinyin (or of the name itself). */
object PinyinHelper {
    /** "A".."Z"; null when the name does not start with a letter or a Chinese character. */
    fun getFirstLetter(name: String): String? {
        if (name.isEmpty()) return null
        val letter = ChatRuntime.toPinyin(name.substring(0, 1)).trim().firstOrNull()?.uppercaseChar() ?: return null
        return if (letter in 'A'..'Z') letter.toString() else null
    }
}
