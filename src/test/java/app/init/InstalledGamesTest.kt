package app.init

import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import app.model.InstalledAppInfo
import app.storage.StoragePaths
import backend.TestBackend
import com.ll.llgame.TestGameApplication
import common.util.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import proto.PackageDataProto
import proto.data.SoftDataProto
import java.io.FileInputStream

/** A4–A6: the games installed when the app starts are sent to the server, the ones with a newer version are listed; an update or removal drops one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = InstalledGamesTest.DeviceWithGames::class)
class InstalledGamesTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }

        fun game(pkg: String, version: String, name: String) = PackageInfo().apply {
            packageName = pkg
            versionName = version
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = name }
        }

        /** Installs the package on the device (and in the app's list of installed apps, as a fresh start would load it). */
        fun install(app: Application, pkg: String, version: String, name: String) {
            shadowOf(app.packageManager).installPackage(game(pkg, version, name))
            InstalledAppCache.instance.removeInstalledApp(pkg)
            InstalledAppCache.instance.addInstalledApp(InstalledAppInfo(pkg, version, name))
        }
    }

    /** The app starting on a device that holds three games (the server has 2.1.0, 1.4.2 and 3.0.0). */
    class DeviceWithGames : TestGameApplication() {
        override fun onCreate() {
            AppContext.init(this)
            install(this, "com.example.starknights", "2.0.0", "Star Knights")
            install(this, "com.example.puzzlegarden", "1.4.2", "Puzzle Garden")
            install(this, "com.example.skyracer", "2.5.0", "Sky Racer")
            super.onCreate()
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    /** What the system tells the apps when a package is installed, updated or removed. */
    private fun broadcast(action: String, pkg: String) {
        app.sendBroadcast(Intent(action, Uri.fromParts("package", pkg, null)))
    }

    @Test
    fun gamesWithANewerVersionAreListedUntilUpdated() {
        val lists = ArrayList<List<String>>()
        val manager = PackageStateManager.getInstance()
        val observer = object : PackageStateManager.StateObserver {
            override fun onStateChanged(dataList: SoftDataList) {
                lists.add(dataList.items!!.map { it!!.appInfo.packageName })
            }
        }
        manager.addObserver(observer)
        TestBackend.await { lists.lastOrNull() == listOf("com.example.starknights", "com.example.skyracer") }
        val sent = TestBackend.server.receivedOf(1217).last() as PackageDataProto
        assertTrue(sent.appListInfo.appsList.map { it.packageName }.contains("com.example.puzzlegarden"))
        val saved = FileInputStream(StoragePaths.downloadConfigPath + "NeedUpdateGames.v2list").use { input ->
            generateSequence { SoftDataProto.parseDelimitedFrom(input) }.map { it.appInfo.versionName }.toList()
        }
        assertEquals(listOf("2.1.0", "3.0.0"), saved)

        // Star Knights updated to 2.1.0, Star Farm newly installed, Sky Racer removed
        shadowOf(app.packageManager).installPackage(game("com.example.starknights", "2.1.0", "Star Knights"))
        broadcast(Intent.ACTION_PACKAGE_REPLACED, "com.example.starknights")
        TestBackend.await { lists.last() == listOf("com.example.skyracer") }
        assertTrue(InstalledAppCache.instance.containsApp(InstalledAppInfo("com.example.starknights", "2.1.0", "")))
        shadowOf(app.packageManager).installPackage(game("com.example.starfarm", "1.0.0", "Star Farm"))
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.starfarm")
        TestBackend.await { InstalledAppCache.instance.hasPackage("com.example.starfarm") }
        shadowOf(app.packageManager).deletePackage("com.example.skyracer")
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.skyracer")
        TestBackend.await { lists.last().isEmpty() }
        assertFalse(InstalledAppCache.instance.hasPackage("com.example.skyracer"))
        manager.removeObserver(observer)
    }
}
