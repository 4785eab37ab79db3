package core.game.main.account.user.util

/** What a password may be (R.string.password_rule_desc): 6 to 20 letters or digits. */
object PasswordRule {
    private val RULE = Regex("^[A-Za-z0-9]{6,20}$")

    @JvmStatic
    fun isValid(password: String?): Boolean = password != null && RULE.matches(password)
}
