package app.game.client.engine.image.picker

/** Told which pictures were picked: state 0 and their paths, or another state and null when none. */
interface PickCallback {
    fun onResult(state: Int, data: List<String>?)
}
