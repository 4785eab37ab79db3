/*
 * Tests helpers that are independent of one another. These are the time and number formatters,
 * NetworkState's type query and the EventBus post it makes, SettingsRepository's stored switch and
 * channel, HttpUtils.post against a local HttpServer, and ImageLoader's album scan. Times come
 * from daysAgo, so the expectations follow the local calendar of the run and not fixed dates. The
 * album test registers FakeMediaProvider under the MediaStore authority, so the scan reads an
 * in-memory SQLite database that the test fills through the content resolver.
 */
package app.util

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import app.event.NetworkChangeEvent
import app.init.NetworkState
import app.time.TimeFormatter
import app.update.settings.SettingsDataSource
import app.update.settings.SettingsRepository
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Calendar

/** Jobs A7, A23, A29, A30 (+ HttpUtils.post, which nothing calls): network type, debug settings data, formatting helpers, album scan. */
@RunWith(RobolectricTestRunner::class)
class UtilJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Moves the local calendar back by days and sets the hour with minute 5, while seconds and
     * millis keep their current values; daysAgo(1) is yesterday at 10:05.
     */
    private fun daysAgo(days: Int, hour: Int = 10): Long = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, -days); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 5)
    }.timeInMillis

    @Test
    fun formattingHelpersPickTheirBranch() {
        val now = System.currentTimeMillis()
        // A time from today is expected to format the same way as TimeUtils' hour-and-minute form.
        assertEquals(TimeUtils.getTimeForHourAndMin(now), TimeFormatter.formatTime(now))
        assertEquals("昨天", TimeFormatter.formatTime(daysAgo(1)))
        assertEquals("昨天 10:05", TimeFormatter.formatDateTime(daysAgo(1)))
        assertTrue(TimeFormatter.formatDateTime(daysAgo(3)).startsWith("星期"))
        // 400 days back always falls in an earlier year, and the expected year is read from the
        // same instant.
        val otherYear = daysAgo(400)
        val year = Calendar.getInstance().apply { timeInMillis = otherYear }.get(Calendar.YEAR)
        assertTrue(TimeFormatter.formatTime(otherYear).startsWith("${year}年"))
        assertTrue(DateFormatter.formatRelativeDateTime(otherYear).startsWith("${year}年"))
        assertEquals("今天 10:05", DateFormatter.formatRecentDateTime(daysAgo(0)))
        val weekAgo = daysAgo(8)
        // Eight days back can cross into the previous year early in January, so these checks run
        // only when both times fall in the same year.
        if (TimeUtils.isSameYear(weekAgo, now)) {
            assertFalse(TimeFormatter.formatTime(weekAgo).contains("年"))
            assertTrue(TimeFormatter.formatDateTime(weekAgo).endsWith("10:05"))
        }
        // Exactly 24 h in the past counts as over one day, 23 h does not, and a time in the future
        // does not either.
        assertTrue(TimeFormatter.isOverOneDay(now - 24 * 3600 * 1000L))
        assertFalse(TimeFormatter.isOverOneDay(now - 23 * 3600 * 1000L))
        assertFalse(TimeFormatter.isOverOneDay(now + 3600 * 1000L))

        // formatDecimals divides by 100 and keeps the given number of digits: 12345.6 becomes
        // 123.456, which is expected as "123.45", so the extra digit is dropped and not rounded
        // up.
        assertEquals("123.45", NumberFormatter.formatDecimals(12345.6, 2))
        assertEquals("1.00", NumberFormatter.formatDecimals(100.0, 2))
        assertEquals("1.000", NumberFormatter.formatDecimals(100.0, 3))
        // formatCount also divides by 100: 12345 gives 123, and 250000000 gives 2500000, which is
        // shown in units of 10000 as 250 with the 万 suffix.
        assertEquals("123", NumberFormatter.formatCount(12345.0, 0))
        assertEquals("250万", NumberFormatter.formatCount(250000000.0, 2))
        // formatWan switches to units of 10000 only at 10000 or more: 12345 gives 1.23 with the 万
        // suffix, while 500 keeps two decimals as a plain number.
        assertEquals("1.23万", NumberFormatter.formatWan(12345f))
        assertEquals("500.00", NumberFormatter.formatWan(500f))
    }

    @Test
    fun networkTypeIsReadAndPosted() {
        val cm = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        cm.setActiveNetworkInfo(null)
        // The expected mapping is no active network to 1, mobile to 3, and (checked below through
        // the event) wifi to 2.
        assertEquals(1, NetworkState.queryNetworkType(app))
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        assertEquals(3, NetworkState.queryNetworkType(app))

        val seen = ArrayList<Int>()
        val subscriber = object {
            @Subscribe
            fun on(e: NetworkChangeEvent) { seen.add(e.networkType) }
        }
        // The subscriber is registered only around updateNetworkType, so seen.last() is the type
        // posted by that call.
        EventBus.getDefault().register(subscriber)
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        NetworkState.getInstance(app)!!.updateNetworkType(app)
        EventBus.getDefault().unregister(subscriber)
        assertEquals(2, seen.last())
    }

    @Test
    fun debugSettingsKeepChannelAndTestSwitch() {
        val repo = SettingsRepository(SettingsDataSource())
        assertFalse(repo.isTestSwitchOn())
        repo.setTestSwitch(true)
        // A later read (a new data source) finds the stored switch.
        assertTrue(SettingsRepository(SettingsDataSource()).isTestSwitchOn())
        assertFalse(repo.isDebugMode())

        // A channel is expected to be valid only when it is all digits, so "12a" fails.
        assertTrue(repo.isChannelValid("123"))
        assertFalse(repo.isChannelValid("12a"))
        val sp = app.getSharedPreferences("xx_lib_sp_settings", Context.MODE_PRIVATE)
        // A channel is pre-stored under the settings key; setChannel("88") is expected to remove
        // that key while getChannel returns the new value.
        sp.edit().putString("XXLIB_SP_CHANNEL_ID", "7").commit()
        repo.setChannel("88")
        assertEquals("88", repo.getChannel())
        assertNull(sp.getString("XXLIB_SP_CHANNEL_ID", null))
    }

    @Test
    fun httpPostReturnsTheBodyOrEmptyOnFailure() {
        // Port 0 asks the system for any free port on the loopback address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/echo") { ex ->
            val reply = ("got:\n" + ex.requestBody.readBytes().toString(Charsets.UTF_8)).toByteArray()
            ex.sendResponseHeaders(200, reply.size.toLong()); ex.responseBody.use { it.write(reply) }
        }
        server.start()
        val url = "http://${server.address.hostString}:${server.address.port}/echo"
        try {
            // The handler replies "got:\n" followed by the body, but the expected result has no
            // newline, so post joins the response lines without a separator.
            assertEquals("got:{\"a\":1}", HttpUtils.post(url, "{\"a\":1}"))
        } finally {
            server.stop(0)
        }
        // The server has been stopped, so the connection fails and post is expected to return an
        // empty string.
        assertEquals("", HttpUtils.post(url, "{}"))
    }

    @Test
    fun albumScanGroupsImagesByBucketLargestFirst() {
        // External storage is marked mounted before the scan reads it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        val dir = File(app.cacheDir, "pics").apply { mkdirs() }
        fun image(name: String, bucket: Int, bucketName: String, modified: Long): Uri {
            val file = File(dir, name).apply { writeText(name) }
            return app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Images.Media.DATA, file.path); put(MediaStore.Images.Media.SIZE, name.length)
                put(MediaStore.Images.Media.BUCKET_ID, bucket); put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName)
                put(MediaStore.Images.Media.DATE_MODIFIED, modified)
            })!!
        }
        // Bucket 1 holds a.jpg, and bucket 2 holds b.jpg and c.jpg; b has the highest
        // date_modified, so it is expected first.
        image("a.jpg", 1, "Camera", 1)
        val newest = image("b.jpg", 2, "Screenshots", 3)
        image("c.jpg", 2, "Screenshots", 2)
        // This row names a file that was never written and has no size; the three-photo total
        // shows the scan leaves it out.
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DATA, File(dir, "gone.jpg").path); put(MediaStore.Images.Media.BUCKET_ID, 1)
        })
        // The thumbnail row is keyed to b's row id, which is read from the last segment of the URI
        // that insert returned.
        app.contentResolver.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Thumbnails.IMAGE_ID, newest.lastPathSegment!!.toInt())
            put(MediaStore.Images.Thumbnails.DATA, "/thumbs/b.jpg")
        })

        // The singleton is reset so that the loader is built again and scans this provider.
        ImageLoader.instance = null
        val albums = ImageLoader.getInstance(app).getAlbums(true)
        // The combined album comes first, followed by the buckets ordered by photo count, largest
        // first: 3, 2, 1.
        assertEquals(listOf("所有图片", "Screenshots", "Camera"), albums.map { it.name })
        assertEquals(listOf(3, 2, 1), albums.map { it.photos.size })
        val all = albums[0].photos
        assertTrue(all[0].path!!.endsWith("b.jpg"))
        assertEquals("/thumbs/b.jpg", all[0].thumbnailPath)
        // Only b has a thumbnail row, so the next photo's thumbnailPath is null.
        assertNull(all[1].thumbnailPath)
    }

    /** Stand-in for the system media provider in this test: images and thumbnails tables. */
    class FakeMediaProvider : ContentProvider() {
        /**
         * The database is created in onCreate, which runs when setupContentProvider registers the
         * provider, so it exists before any query or insert.
         */
        private lateinit var db: SQLiteDatabase

        override fun onCreate(): Boolean {
            // Passing null creates an in-memory database, which is gone when the provider goes
            // away.
            db = SQLiteDatabase.create(null)
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, bucket_id INTEGER, bucket_display_name TEXT, date_modified INTEGER)")
            db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, image_id INTEGER, _data TEXT)")
            return true
        }

        /**
         * Any URI whose path contains a "thumbnails" segment goes to the thumbnails table, and
         * every other URI goes to images.
         */
        private fun table(uri: Uri) = if (uri.pathSegments.contains("thumbnails")) "thumbnails" else "images"

        /**
         * The projection, selection, arguments and sort order pass straight through to SQLite,
         * with no grouping.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            db.query(table(uri), projection, selection, args, null, null, sort)

        /**
         * Returns the given URI with the new row id appended; the album test reads b's id back
         * from it.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri =
            Uri.withAppendedPath(uri, db.insert(table(uri), null, values).toString())

        /**
         * The scan needs only query and insert, so getType gives no type and delete and update
         * change nothing and report 0 rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
