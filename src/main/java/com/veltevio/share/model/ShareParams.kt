package com.veltevio.share.model

import share.callback.ShareResultListener
import share.post.PostShareParam

/**
 * What is shared: a link (url, title, icon, text), an image, or a community post card, and who is
 * told how the share ended.
 */
class ShareParams private constructor(
    val type: Int,
    val url: String?,
    val title: String?,
    val iconUrl: String?,
    val content: String?,
    val listener: ShareResultListener?,
    val post: PostShareParam? = null
) {
    companion object {
        const val TYPE_LINK = 1
        const val TYPE_IMAGE = 2
        const val TYPE_POST = 3

        @JvmStatic
        fun createLinkParams(url: String?, title: String?, iconUrl: String?, content: String?, listener: ShareResultListener?) =
            ShareParams(TYPE_LINK, url, title, iconUrl, content, listener)

        /** The image (its URL or data) is shared; title and text go with it. */
        @JvmStatic
        fun createImageParams(picture: String?, title: String?, iconUrl: String?, content: String?, listener: ShareResultListener?) =
            ShareParams(TYPE_IMAGE, picture, title, iconUrl, content, listener)

        @JvmStatic
        fun createPostParams(url: String?, title: String?, iconUrl: String?, content: String?, listener: ShareResultListener?, post: PostShareParam?) =
            ShareParams(TYPE_POST, url, title, iconUrl, content, listener, post)

        /** A web page's link (the in-app web page's share). */
        @JvmStatic
        fun create(url: String?, title: String?, iconUrl: String?, content: String?, listener: ShareResultListener?) =
            createLinkParams(url, title, iconUrl, content, listener)

        @JvmStatic
        fun createWebShareParams(url: String?, title: String?, iconUrl: String?, content: String?, listener: ShareResultListener?) =
            createLinkParams(url, title, iconUrl, content, listener)
    }
}
