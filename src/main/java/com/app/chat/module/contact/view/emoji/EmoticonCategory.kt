package com.app.chat.module.contact.view.emoji

import android.content.Context
import java.io.InputStream

/** A set of emoticons on the panel: their codes and, for its tab, icon images in the assets. */
class EmoticonCategory(
    val name: String,
    val codes: List<String>,
    private val normalIconAsset: String? = null,
    private val checkedIconAsset: String? = null
) {
    fun openNormalIcon(context: Context): InputStream? = normalIconAsset?.let { context.assets.open(it) }

    fun openCheckedIcon(context: Context): InputStream? = checkedIconAsset?.let { context.assets.open(it) }
}
