package app.chat.runtime

import android.content.Context
import android.icu.text.Transliterator

/**
 * The chat module's runtime: the context it was started with and the Chinese-to-pinyin conversion
 * the member search matches against (start builds the converter ahead of the first search).
 */
object ChatRuntime {
    var context: Context? = null
        private set

    @Volatile
    private var converter: Transliterator? = null

    fun init(context: Context?) {
        this.context = context
    }

    fun start() {
        pinyin()
    }

    /** The text with each Chinese character written in toneless lower-case pinyin. */
    fun toPinyin(text: String): String = pinyin().transliterate(text)

    private fun pinyin(): Transliterator = converter ?: synchronized(this) {
        converter ?: Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Lower").also { converter = it }
    }
}
