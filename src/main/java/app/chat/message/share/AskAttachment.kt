package app.chat.message.share

import android.text.TextUtils
import app.chat.attachment.ImageAttachment

/**
 * A question (type "5"): text and an optional picture. When the sender also posts it to the
 * game's community (setEnabled), the presenter sends it there once it is sent (isValid).
 */
class AskAttachment : ImageAttachment("5") {
    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /** To be posted to the community: asked for, with text. */
    fun isValid(): Boolean = enabled && !TextUtils.isEmpty(message)

    fun url(): String = picUrl

    fun content(): String = message
}
