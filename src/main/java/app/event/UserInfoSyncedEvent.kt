package app.event

/** Posted once an H5 game page has been given the refreshed user info (WebGameBridge). */
class UserInfoSyncedEvent
