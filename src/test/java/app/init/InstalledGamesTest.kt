package app.init

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import app.model.InstalledAppInfo
import app.storage.StoragePaths
import backend.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import proto.PackageDataProto
import proto.data.SoftDataProto
import java.io.FileInputStream

/** A4–A6: the installed games are sent to the server, the ones with a newer version are listed, an install drops one. */
@RunWith(RobolectricTestRunner::class)
class InstalledGamesTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun install(pkg: String, version: String, name: String) {
        val info = PackageInfo().apply {
            packageName = pkg
            versionName = version
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = name }
        }
        shadowOf(app.packageManager).installPackage(info)
        InstalledAppCache.instance.removeInstalledApp(pkg)
        InstalledAppCache.instance.addInstalledApp(InstalledAppInfo(pkg, version, name))
    }

    @Test
    fun gamesWithANewerVersionAreListedUntilUpdated() {
        install("com.example.starknights", "2.0.0", "Star Knights")
        install("com.example.puzzlegarden", "1.4.2", "Puzzle Garden")
        install("com.example.skyracer", "2.5.0", "Sky Racer")
        assertTrue(InstalledAppCache.instance.hasPackage("com.example.skyracer"))
        val lists = ArrayList<List<String>>()
        val manager = PackageStateManager.getInstance()
        val observer = object : PackageStateManager.StateObserver {
            override fun onStateChanged(dataList: SoftDataList) {
                lists.add(dataList.items!!.map { it!!.appInfo.packageName })
            }
        }
        manager.addObserver(observer, false)
        manager.requestUpdate()
        TestBackend.await { lists.isNotEmpty() }

        assertEquals(listOf("com.example.starknights", "com.example.skyracer"), lists.last())
        val sent = TestBackend.server.receivedOf(1217).last() as PackageDataProto
        assertTrue(sent.appListInfo.appsList.map { it.packageName }.contains("com.example.puzzlegarden"))
        val saved = FileInputStream(StoragePaths.downloadConfigPath + "NeedUpdateGames.v2list").use { input ->
            generateSequence { SoftDataProto.parseDelimitedFrom(input) }.map { it.appInfo.versionName }.toList()
        }
        assertEquals(listOf("2.1.0", "3.0.0"), saved)

        install("com.example.starknights", "2.1.0", "Star Knights")
        manager.checkPackageUpdate("com.example.starknights")
        TestBackend.await { lists.size == 2 }
        assertEquals(listOf("com.example.skyracer"), lists.last())

        InstalledAppCache.instance.removeInstalledApp("com.example.skyracer")
        assertFalse(InstalledAppCache.instance.hasPackage("com.example.skyracer"))
        manager.removeObserver(observer)
    }
}
