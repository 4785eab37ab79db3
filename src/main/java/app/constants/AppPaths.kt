package app.constants

import android.os.Environment
import common.util.AppContext
import java.io.File

/** Folders the app writes the user's files to. */
object AppPaths {
    /** Where images saved from web pages go (ends with a separator). */
    @JvmStatic
    val SAVE_PATH: String
        get() {
            val context = AppContext.getContext()
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(context.filesDir, "pictures")
            dir.mkdirs()
            return dir.path + File.separator
        }
}
