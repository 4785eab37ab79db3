/*
 * Image entry; the gallery loader fills only path, leaving the others empty.
 */
package app.chat.gallery.model

class ImageItem {

    var uri = ""
    var path = ""
    var displayName = ""
}
