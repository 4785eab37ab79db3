package app.event

/** Asks the home screen to show the post tab: tabIndex is the community tab, autoPost opens the post editor. */
class OpenPostEvent {
    var tabIndex: Int = 0
    var autoPost: Boolean = false
}
