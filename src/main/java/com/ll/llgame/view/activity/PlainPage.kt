package com.ll.llgame.view.activity

import android.app.Activity
import androidx.annotation.StringRes
import com.ll.llgame.databinding.ActivityPlainPageBinding

/**
 * The page of a screen that has no page of its own yet: the title bar with its title (back closes
 * the screen) over the given texts, one a line; null and empty ones are left out.
 */
fun Activity.showPlainPage(@StringRes title: Int, vararg texts: Any?): ActivityPlainPageBinding {
    val binding = ActivityPlainPageBinding.inflate(layoutInflater)
    setContentView(binding.root)
    binding.plainPageTitleBar.setTitle(title)
    binding.plainPageText.text = texts.mapNotNull { it?.toString() }.filter { it.isNotEmpty() }.joinToString("\n")
    return binding
}
