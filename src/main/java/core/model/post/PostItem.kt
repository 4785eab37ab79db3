package core.model.post

/** An official post of a game's official collection card; its kind is its class (core.protocol.message). */
interface PostItem
