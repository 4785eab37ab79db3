/*
 * Holds a position, an enabled flag and a listener for loaded items.
 */
package app.chat.gallery.model

class ImageSelection {
    var position = 0
    var listener: ImagePickListener? = null
    var isEnabled = true


    interface ImagePickListener {
        fun onItemsLoaded(imageItems: ArrayList<ImageItem>)
    }
}
