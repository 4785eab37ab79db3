/*
 * Builds the app's storage paths and creates their directories and empty config files. initPaths
 * chooses an external root, derives most paths from the app-specific external files directory (or
 * the internal files directory when that is unavailable), moves a legacy device file and
 * userInfo.config, then creates directories and files. Until initPaths runs the public fields are
 * null or empty, except loginConfigPath, which starts under the shared external storage root.
 * Failures while creating, copying or deleting files are printed and ignored.
 */
package app.storage

import android.Manifest
import android.content.Context
import android.os.Environment
import proto.PlatformType
import common.util.AppContext
import app.util.FileUtils
import app.util.log.Logger
import app.util.permission.PermissionUtils
import app.channel.AdConfig
import java.io.File
import java.io.IOException

/**
 * 存储路径、目录初始化相关
 */
object StoragePaths {

    private var packageDataPath: String? = null
    private var dataRootPath: String? = null
    @JvmField
    var imageCachePath: String? = null
    private var userInfoPath: String = ""
    @JvmField
    var downloadPath: String? = null
    @JvmField
    var downloadConfigPath: String? = null
    @JvmField
    var cameraPath: String? = null
    private var oldDevicePath: String? = null
    @JvmField
    var devicePath: String = ""
    @JvmField
    var oldExternalDevicePath: String? = null

    /**
     * Initial value for callers before initPaths; initPaths rebuilds it from getExternalRootDir,
     * which may move it under the external cache directory. The folder name depends on
     * AdConfig.productType.
     */
    private var loginConfigPath: String = "${Environment.getExternalStorageDirectory().path}/${
        if (AdConfig.productType == PlatformType.PI_XXAppStore) "storefront" else "playhub"
    }/login.config"

    fun getUserInfoPath(): String = userInfoPath

    fun getLoginConfigPath(): String = loginConfigPath

    fun initPaths(context: Context) {
        loginConfigPath = "${getExternalRootDir(context)}/${
            if (AdConfig.productType == PlatformType.PI_XXAppStore) "storefront" else "playhub"
        }/login.config"

        packageDataPath = getExternalRootDir(context) + File.separator + context.packageName
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // directory is then used, which also makes migrateUserInfo return early.
        dataRootPath = context.getExternalFilesDir(null)?.path ?: context.filesDir.path

        ensureDirectory(packageDataPath)
        ensureDirectory(dataRootPath)

        // With WRITE_EXTERNAL_STORAGE photos go to the shared DCIM/Camera folder; without it, to
        // an image folder under dataRootPath.
        if (PermissionUtils.hasPermission(AppContext.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            cameraPath = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
        } else {
            cameraPath = "$dataRootPath/image/"
        }

        val usersPath = "$dataRootPath/users/"
        downloadPath = "$dataRootPath/downloads/"
        imageCachePath = "$dataRootPath/imageCache/"
        userInfoPath = "$dataRootPath/userInfo.config"
        downloadConfigPath = "$dataRootPath/downloadConfig/"
        devicePath = "${dataRootPath}/device/device.config"
        oldDevicePath = "${packageDataPath}/device/device.config"
        // The legacy device file is copied from packageDataPath to this hidden folder on the
        // external root, not to devicePath.
        oldExternalDevicePath = "${getExternalRootDir(context)}/.flamingo/device/device.config"

        // Both migrations read the paths assigned above, so they must come after them.
        migrateOldFiles()
        migrateUserInfo(context)

        ensureDirectory(imageCachePath)
        ensureDirectory(downloadPath)
        ensureDirectory(downloadConfigPath)
        ensureDirectory(cameraPath)

        createFileIfMissing(userInfoPath)
        createFileIfMissing(devicePath)
    }

    private fun getExternalRootDir(context: Context): String {
        // Shared external storage root when a legacy device.config there is readable or the app
        // has no external cache directory; otherwise the app's external cache directory. E.g. no
        // readable legacy file plus an existing externalCacheDir puts loginConfigPath and
        // packageDataPath under that cache directory.
        return if (File("${Environment.getExternalStorageDirectory().path}/.flamingo/device/device.config").canRead()
            || context.externalCacheDir == null
        ) {
            Environment.getExternalStorageDirectory().path
        } else {
            context.externalCacheDir!!.path
        }
    }

    private fun migrateOldFiles() {
        // Without WRITE_EXTERNAL_STORAGE the legacy file stays where it is; deletion runs only
        // after copyFile returns without an IOException.
        if (!PermissionUtils.hasPermission(AppContext.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.e("FilePath", "sdcard is not granted!!!")
            return
        }
        if (FileUtils.exists(oldDevicePath)) {
            try {
                FileUtils.copyFile(oldDevicePath, oldExternalDevicePath)
                FileUtils.deleteFile(oldDevicePath)
                Logger.e("FilePath", "copy old to new success!")
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
    }

    private fun migrateUserInfo(context: Context) {
        // Here old and new userInfo.config are the same file, so copying then deleting would
        // remove the only copy.
        if (dataRootPath == context.filesDir.path) {
            Logger.e("FilePath", "DATA_ROOT_PATH is FilesDir")
            return
        }
        val oldUserInfoPath = "${context.filesDir.path}/userInfo.config"
        if (!FileUtils.exists(oldUserInfoPath)) {
            Logger.e("FilePath", "old userInfo.config is not exist")
            return
        }
        try {
            FileUtils.copyFile(oldUserInfoPath, userInfoPath)
            FileUtils.deleteFile(oldUserInfoPath)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createFileIfMissing(path: String) {
        try {
            val file = File(path)
            // A missing parent directory is created first; createNewFile leaves an existing file
            // as it is.
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
                file.createNewFile()
            } else if (!file.exists()) {
                file.createNewFile()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun ensureDirectory(path: String?) {
        try {
            // File(null) throws NullPointerException, which the catch absorbs, so a null path is
            // ignored.
            val file = File(path)
            if (!file.exists()) file.mkdirs()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
