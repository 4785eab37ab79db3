package com.tools.utils.keyboard

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** The soft keyboard. */
object KeyboardUtil {
    /** Hides the keyboard shown for [view] (nothing without a view). */
    @JvmStatic
    fun hideKeyboard(context: Context, view: View?) {
        view ?: return
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
