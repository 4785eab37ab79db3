/*
 * Keeps two bitmaps and a checked flag. Setting the flag or either bitmap re-renders through
 * show(), so the three can be set in any order.
 */
package com.veltevio.chat_v2.module.common.view

import android.content.Context
import android.graphics.Bitmap
import androidx.appcompat.widget.AppCompatImageButton

/** A tab button of the emoticon panel: one image while not checked, another while checked. */
class CheckedImageButton(context: Context) : AppCompatImageButton(context) {
    private var normalImage: Bitmap? = null
    private var checkedImage: Bitmap? = null

    var isChecked = false
        set(value) {
            field = value
            show()
        }

    fun setPaddingValue(padding: Int) {
        setPadding(padding, padding, padding, padding)
    }

    fun setNormalImage(bitmap: Bitmap?) {
        normalImage = bitmap
        show()
    }

    fun setCheckedImage(bitmap: Bitmap?) {
        checkedImage = bitmap
        show()
    }

    private fun show() {
        // While checked with no checked bitmap set, the normal bitmap is shown instead.
        val image = if (isChecked) checkedImage ?: normalImage else normalImage
        // A null choice leaves whatever bitmap was shown before on screen, rather than clearing
        // it.
        if (image != null) setImageBitmap(image)
    }
}
