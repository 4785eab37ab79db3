package app.main.base.model

/**
 * A local image from MediaStore (id = its _ID).
 */
class Photo(val id: Int) {
    var path: String? = null
    var size: Int = 0
    var thumbnailPath: String? = null
}
