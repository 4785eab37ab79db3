/*
 * Declares one method that takes an entity string and contact message info for a selected item.
 */
package app.chat.menu

import app.chat.entity.ContactMessageInfo

interface MenuInteractor {
    fun onItemSelected(entity: String, info: ContactMessageInfo)
}
