package app.main.base.model

/**
 * A local image album: one MediaStore bucket (id = bucket id), or id 0 for all images.
 */
class Album(val id: Int) {
    var name: String? = null
    var photos: MutableList<Photo> = ArrayList()
}
