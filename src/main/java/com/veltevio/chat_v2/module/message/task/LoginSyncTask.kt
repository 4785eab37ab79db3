package com.veltevio.chat_v2.module.message.task

/** Work that needs the IM login and its data sync done (SessionManager.addPendingTask). */
interface LoginSyncTask {
    fun run()
}
