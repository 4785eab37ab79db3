package app.event

/** Asks the home screen to show the "my" tab (ViewJumpManager.openMainTabAndRefresh). */
class ShowMyTabEvent
