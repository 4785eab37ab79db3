/*
 * Supplies the preference key string for the group chat gift guide.
 */
package app.prefs

object GiftGuideKeys {
    fun getGuideKey() = "SP_KEY_GROUP_CHAT_GIFT_GUIDE"
}
