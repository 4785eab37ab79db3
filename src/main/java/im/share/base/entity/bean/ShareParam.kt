package im.share.base.entity.bean

/** A share started from a share panel: the panel's action, which the group-share popup uses. */
class ShareParam(private val shareAction: ShareAction?) {
    fun getShareAction(): ShareAction? = shareAction

    /** The share panel that started the share: its share request, and hiding the panel. */
    interface ShareAction {
        fun getSRequest(): Any?

        fun hide()
    }
}
