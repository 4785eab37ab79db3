/*
 * Mutable holder pairing a Context with a time window, an integer type, an optional chat message
 * and three display strings, and it resolves string resource ids through that Context.
 */
package app.contact.info

import android.content.Context
import app.message.convert.ChatMessage

class ContactInfo(val context: Context) {
    var beginTime: Long = 0
    var endTime: Long = 0
    var type : Int = 0
    /**
     * Stays null until a caller assigns a message.
     */
    var details: ChatMessage? = null
    var title: String = ""
    var content: String = ""
    var buttonText: String = ""

    /**
     * Resolves through context resources. An unknown id throws Resources.NotFoundException.
     */
    fun getString(stringId: Int): String {
        return context.resources.getString(stringId)
    }
}
