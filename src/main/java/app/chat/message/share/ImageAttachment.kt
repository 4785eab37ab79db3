package app.chat.message.share

/**
 * A picture message (type "1"): the picture's URL, its local thumbnail and an optional text.
 */
class ImageAttachment : app.chat.attachment.ImageAttachment("1")
