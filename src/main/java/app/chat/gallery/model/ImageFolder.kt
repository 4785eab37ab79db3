/*
 * Named group of images, with a checked flag for selection.
 */
package app.chat.gallery.model

class ImageFolder {

    var name = ""
    val items = ArrayList<ImageItem>()
    var isChecked = false
}
