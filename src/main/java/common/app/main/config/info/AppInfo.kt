package common.app.main.config.info

import common.util.AppContext

/** This app as the user sees it: its name (the launcher label). */
class AppInfo private constructor() {
    fun getAppName(): String {
        val context = AppContext.getContext()
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    companion object {
        private val instance = AppInfo()

        @JvmStatic
        fun getInstance(): AppInfo = instance
    }
}
