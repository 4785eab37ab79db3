/*
 * Wraps one named SharedPreferences file, opened in multi-process mode, with helpers to read and
 * write strings.
 */
package app.chat.prefs

import android.content.Context
import android.content.SharedPreferences
import app.chat.sdk.ChatSdk

object ChatPrefs {
    private var prefs: SharedPreferences? = null
    
    fun getChatSP(): SharedPreferences {
        // The file is reopened under a class lock on every call instead of being cached.
        synchronized(ChatPrefs::class.java) {
            // 多进程模式，每次调用都重新获取
            prefs = ChatSdk.getInstance().context.getSharedPreferences(
                "flamingo_chat", 
                Context.MODE_MULTI_PROCESS
            )
        }
        return prefs!!
    }
    
    fun getString(key: String?, defaultValue: String?): String {
        // Returns an empty string when both the stored value and the default are null.
        return getChatSP().getString(key, defaultValue) ?: ""
    }
    
    fun putString(key: String?, value: String?): Boolean {
        val editor = getChatSP().edit()
        editor.putString(key, value)
        // commit writes synchronously and reports whether the write succeeded.
        return editor.commit()
    }
}
