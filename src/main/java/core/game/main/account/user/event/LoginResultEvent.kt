package core.game.main.account.user.event

/** Posted on EventBus when a sign-in ends: success, or the server's / client's error code. */
class LoginResultEvent(val isSuccess: Boolean, val errorCode: Int)
