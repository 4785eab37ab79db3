package com.veltevio.basic_lib.view.widget.progressbar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * Base of the material-style widgets of this package: they read their XML attributes in the
 * Android namespace (getANDROIDXML) and keep the colour they had before being disabled, which
 * comes back when they are enabled again.
 */
open class CustomView(context: Context?, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    private var beforeBackground = 0
    private val disabledBackgroundColor = Color.parseColor("#E2E2E2")

    open fun getANDROIDXML(): String = "http://schemas.android.com/apk/res/android"

    fun setBeforeBackground(color: Int) {
        beforeBackground = color
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        setBackgroundColor(if (enabled) beforeBackground else disabledBackgroundColor)
    }
}
