package app.game.event.model

/** Posted (EventBus) when a feed card opens a post's page. */
class PostDetailOpenEvent
