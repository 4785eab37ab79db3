/*
 * Adapter item that passes the fixed value 1002 to AdapterItem and carries primary and secondary
 * text.
 */
package app.contact.info

import app.chat.adapter.AdapterItem

class ContactUpdateMessage : AdapterItem(1002) {
    var primaryText: String = ""
    var secondaryText: String = ""
}
