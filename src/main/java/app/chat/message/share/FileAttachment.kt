package app.chat.message.share

import app.chat.attachment.ImageAttachment

/**
 * A picture sent with text (type "3").
 */
class FileAttachment : ImageAttachment("3")
