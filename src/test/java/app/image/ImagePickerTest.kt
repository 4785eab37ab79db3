/*
 * Runs the picture picker against files in the app cache and a content provider registered under
 * MediaStore.AUTHORITY. It checks the picking rules, and the route from a web page's JS bridge to
 * the picker and back. Before each test, five copies of one PNG are written under dcim with
 * different extensions, four in bucket Camera and one in Shots, and their paths are listed as
 * provider rows. open starts PicChooseActivity and polls the main looper until the grid has an
 * adapter. tapPicture clicks a cell, and picked confirms and reads the returned paths. The web
 * tests open SimpleWebViewActivity, call the bridge's callNative, and follow either the permission
 * prompt or the result back into the page's JavaScript.
 */
package app.image

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ListView
import app.init.ViewJumpManager
import app.util.ImageLoader
import backend.TestBackend
import com.ll.llgame.view.activity.PicChooseActivity
import com.ll.llgame.view.activity.SimpleWebViewActivity
import com.shengxin.sxgame.R
import lib.web.BaseWebViewJsManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import org.json.JSONObject
import java.io.File
import java.util.Base64

/** C22: the picture picker a web page opens lists the device's albums and picks by its rules. */
@RunWith(RobolectricTestRunner::class)
class ImagePickerTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            // Started once for the class. The web page in the last tests is served from its
            // baseUrl.
            TestBackend.start()
        }

        /** A 1x1 PNG: each picture file holds it. */
        private val PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
    }

    /** The device's picture store: (file name, bucket) rows, the files made in a folder. */
    class MediaStoreStandIn : ContentProvider() {
        override fun onCreate() = true
        /**
         * Answers only the images content URI; any other URI gets an empty cursor with the
         * requested columns. Each row is built in projection order, so projection must not be null
         * for that URI or the !! throws. Any column not matched below, such as a bucket display
         * name, gets the bucket name.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) {
                rows.forEachIndexed { id, (path, bucket) ->
                    cursor.addRow(projection!!.map { column ->
                        when (column) {
                            // Ids start at 1: the row at index 0 gets _ID 1.
                            MediaStore.Images.Media._ID -> id + 1
                            MediaStore.Images.Media.DATA -> path
                            MediaStore.Images.Media.SIZE -> 100
                            // Equal names give equal hashes, so every Camera row shares one
                            // BUCKET_ID while Shots gets its own.
                            MediaStore.Images.Media.BUCKET_ID -> bucket.hashCode()
                            else -> bucket
                        }
                    }.toTypedArray())
                }
            }
            return cursor
        }
        /**
         * Only queries matter here: type lookups return null and writes change nothing.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            /**
             * Held in a companion object and so shared across tests, which is why pictures()
             * clears it first.
             */
            val rows = ArrayList<Pair<String, String>>()
        }
    }

    private lateinit var dir: File

    @Before
    fun pictures() {
        dir = File(RuntimeEnvironment.getApplication().cacheDir, "dcim").apply { mkdirs() }
        MediaStoreStandIn.rows.clear()
        // Every file holds the same PNG bytes whatever its extension, so d.gif differs from the
        // accepted files only in its name.
        listOf("a.png" to "Camera", "b.jpg" to "Camera", "c.JPEG" to "Camera", "d.gif" to "Camera", "e.jpg" to "Shots")
            .forEach { (name, bucket) -> MediaStoreStandIn.rows += File(dir, name).apply { writeBytes(PNG) }.path to bucket }
        // Registering under MediaStore.AUTHORITY sends the picker's media queries to the provider
        // above.
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        // Marks external storage as mounted for the picker.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Cleared before each test so no loader from an earlier test carries over.
        ImageLoader.instance = null
    }

    /**
     * Runs every task queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The picker as the web page's file chooser opens it, with its albums loaded. */
    private fun open(max: Int) = open(Intent(RuntimeEnvironment.getApplication(), PicChooseActivity::class.java).putExtra("maxSelectCountExtraKey", max))

    private fun open(intent: Intent): PicChooseActivity {
        val picker = Robolectric.buildActivity(PicChooseActivity::class.java, intent).setup().get()
        val grid = picker.findViewById<ListView>(R.id.pic_choose_grid)
        // Polls every 10 ms for up to 5 s, draining the main looper each time, until the grid gets
        // its adapter. On timeout the picker is returned anyway, and later lookups on the grid
        // fail.
        val end = System.currentTimeMillis() + 5000
        while (grid.adapter == null && System.currentTimeMillis() < end) { Thread.sleep(10); idle() }
        return picker
    }

    private fun tapPicture(picker: Activity, index: Int) {
        val grid = picker.findViewById<ListView>(R.id.pic_choose_grid)
        // Makes Robolectric create the ListView's row views, so getChildAt can find them.
        shadowOf(grid).populateItems()
        // There are three pictures per row: index 3 is row 1, first cell, and index 2 is row 0,
        // third cell.
        val cell = listOf(R.id.image_show_1, R.id.image_show_2, R.id.image_show_3)[index % 3]
        grid.getChildAt(index / 3).findViewById<View>(cell).performClick()
        idle()
    }

    private fun confirmText(picker: Activity) = picker.findViewById<android.widget.Button>(R.id.pic_choose_confirm).text.toString()

    private fun picked(picker: Activity): List<String> {
        picker.findViewById<View>(R.id.pic_choose_confirm).performClick()
        val result = shadowOf(picker)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // Only file names are compared, so the cache path does not matter. The result must be
        // RESULT_OK, or the assert fails first.
        return result.resultIntent.getStringArrayListExtra("photoPathListExtraKey")!!.map { File(it).name }
    }

    @Test
    fun picksUpToTheLimitOnlyPictureTypesAndFromAnotherAlbum() {
        val picker = open(2)
        assertEquals("所有图片", picker.findViewById<android.widget.TextView>(R.id.pic_choose_album_name).text.toString())
        tapPicture(picker, 3)                       // d.gif
        assertEquals("该图片格式暂不支持上传", ShadowToast.getTextOfLatestToast())
        tapPicture(picker, 0)
        tapPicture(picker, 2)
        // Picking a.png and c.JPEG fills the limit of 2, and the confirm button shows the count.
        assertEquals("Done(2)", confirmText(picker))
        tapPicture(picker, 1)
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast())
        tapPicture(picker, 0)                       // a second tap takes a.png back
        assertEquals("Done(1)", confirmText(picker))

        picker.findViewById<View>(R.id.pic_choose_album_name).performClick()
        val albums = picker.findViewById<ListView>(R.id.pic_choose_album_list)
        albums.performItemClick(null, 2, 2)        // albums by size: all 5, Camera 4, Shots 1
        assertEquals("Shots", picker.findViewById<android.widget.TextView>(R.id.pic_choose_album_name).text.toString())
        tapPicture(picker, 0)
        // The pick made in Camera carries over when the album changes, so the result holds c.JPEG
        // and e.jpg.
        assertEquals(listOf("c.JPEG", "e.jpg"), picked(picker))
    }

    @Test
    fun withALimitOfOneANewPickReplacesTheLast() {
        val picker = open(1)
        tapPicture(picker, 0)
        tapPicture(picker, 1)
        // With a limit of 1, the second tap leaves only b.jpg picked instead of showing the limit
        // toast.
        assertEquals(listOf("b.jpg"), picked(picker))
    }

    /** A web page that has asked, through its JS bridge, for one picture. */
    private fun pageAskingForOnePicture(): SimpleWebViewActivity {
        val app = RuntimeEnvironment.getApplication()
        // openWebView starts an intent on the application; the next line takes that intent and
        // builds the page from it.
        ViewJumpManager.openWebView(app, "Upload", TestBackend.server.baseUrl + "/h5/com.example.starfarm/index.html")
        val page = Robolectric.buildActivity(SimpleWebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The JS interface object registered under JS_NAME is called directly, as the page's
        // script would call it.
        val bridge = shadowOf(page.mWebView).getJavascriptInterface(BaseWebViewJsManager.JS_NAME) as BaseWebViewJsManager
        // Asks for at most one picture and names onPics as the JavaScript function to answer.
        bridge.callNative("jumpToChoosePic", "{\"callback\":\"onPics\",\"param\":{\"maxCount\":1}}")
        idle()
        return page
    }

    @Test
    fun thePickerOpensOnceTheUserAllowsStorage() {
        val app = RuntimeEnvironment.getApplication()
        val page = pageAskingForOnePicture()
        // Storage is not yet granted here, so a dialog comes first. Its positive button leads to
        // the permission request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val asked = shadowOf(page).lastRequestedPermission
        // The permission is granted in the shadow before the result is delivered, so a permission
        // check made in the callback sees it too.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Only after the grant does the page start the picker for a result.
        assertEquals(PicChooseActivity::class.java.name, shadowOf(page).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun theWebPageThatAskedGetsThePictureWithItsType() {
        val app = RuntimeEnvironment.getApplication()
        // With storage granted up front, the page starts the picker at once, with no dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val page = pageAskingForOnePicture()
        val asked = shadowOf(page).nextStartedActivityForResult.intent
        // The picker is built from the same intent the page started, so it gets the page's limit
        // of one.
        val picker = open(asked)
        tapPicture(picker, 0)
        picker.findViewById<View>(R.id.pic_choose_confirm).performClick()
        // Hands the picker's result code and data back to the page as an activity result.
        shadowOf(page).receiveResult(asked, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        TestBackend.await { shadowOf(page.mWebView).lastEvaluatedJavascript?.startsWith("onPics(") == true }
        // The evaluated script has the form onPics(json); the wrapper is stripped before the JSON
        // is parsed.
        val answer = JSONObject(shadowOf(page.mWebView).lastEvaluatedJavascript.removePrefix("onPics(").removeSuffix(")"))
        assertEquals(1, answer.getInt("result"))
        assertEquals("png", answer.getJSONArray("paths").getJSONObject(0).getString("type"))
    }
}
