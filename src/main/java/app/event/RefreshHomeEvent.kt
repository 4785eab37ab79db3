package app.event

/** Asks the home tab to reload its content (ViewJumpManager.openHomeAndRefresh). */
class RefreshHomeEvent
