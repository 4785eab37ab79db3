package app.ui.event.config

/** Posted on EventBus when the entrance config (tabs, search keys, float ads) has been stored in InitManager. */
class EntranceConfigEvent
