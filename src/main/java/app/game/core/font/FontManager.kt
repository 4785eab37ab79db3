/*
 * Hands out one bold condensed typeface, created once with the single instance, so every
 * getTypeface call returns that same object.
 */
package app.game.core.font

import android.graphics.Typeface

/** The typeface of the app's numbers (ranks, prices). */
class FontManager private constructor() {
    private val numberTypeface: Typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD)

    fun getTypeface(): Typeface = numberTypeface

    companion object {
        private val instance = FontManager()

        @JvmStatic
        fun getInstance(): FontManager = instance
    }
}
