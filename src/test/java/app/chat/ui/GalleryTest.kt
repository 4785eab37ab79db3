/*
 * Tests the picture gallery and the chat's picture picker against a fake media store. Pictures
 * answers every query that is not for thumbnails with the three files in files, so GalleryManager
 * and the picker see the same pictures in the same order. Before each test the files are created
 * if needed, the provider is registered, external storage is marked mounted, and a
 * ContactBottomPresenter is bound. That presenter's listener collects every outgoing attachment in
 * sent. pick() works the input bar the way a user would: it opens the picker, waits for its grid,
 * taps cells in the first row and confirms.
 */
package app.chat.ui

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.chat.attachment.ImageAttachment
import app.chat.callback.MessageMenuListener
import app.chat.contact.bottom.ContactBottomPresenter
import app.chat.gallery.GalleryManager
import app.contact.info.ContactInfo
import app.image.picker.ImagePickListAdapter
import app.message.convert.ChatMessage
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.shengxin.sxgame.R
import com.veltevio.chat_v2.databinding.ViewContactBottomBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

/** B21/B22/B7: the device's pictures by album, picking them in the chat, and their thumbnails. */
@RunWith(RobolectricTestRunner::class)
class GalleryTest {
    /** The device's media store with three pictures in two albums (newest first). */
    class Pictures : ContentProvider() {
        override fun onCreate() = true
        /**
         * Projection, selection and sort order are ignored; the columns are fixed and the rows
         * keep the order of files.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
            val cursor = MatrixCursor(arrayOf("_id", "_data", "_size", "bucket_id", "bucket_display_name"))
            // A URI with thumbnails in its path gets an empty cursor, so no ready-made thumbnails
            // are offered.
            if (!uri.path!!.contains("thumbnails")) {
                // _id is the index in files, and bucket ids are hash codes of the album names, so
                // both Camera pictures share one bucket.
                files.forEachIndexed { i, (file, album) -> cursor.addRow(arrayOf(i, file.path, file.length(), album.hashCode(), album)) }
            }
            return cursor
        }
        /**
         * The provider accepts no writes: getType and insert give null, and delete and update
         * report zero rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    companion object {
        /** Kept in one place for the whole run: the gallery keeps what it found. */
        val files: List<Pair<File, String>> by lazy {
            // The files go into a folder under the JVM temp directory, which is created if it is
            // missing.
            val dir = File(System.getProperty("java.io.tmpdir"), "chat-gallery-test").apply { mkdirs() }
            // Listed newest first, c.png then b.jpg and a.jpg, which gives Screenshots one picture
            // and Camera two.
            listOf("c.png" to "Screenshots", "b.jpg" to "Camera", "a.jpg" to "Camera").map { (name, album) ->
                val file = File(dir, name)
                // Every file holds an 800 by 600 bitmap written as PNG, including the .jpg names,
                // so each file has a real, non-empty size.
                file.outputStream().use { Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
                file to album
            }
        }
    }

    /**
     * A plain started Activity hosts both the bar and the picker dialog.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val bar = ViewContactBottomBinding.inflate(LayoutInflater.from(activity))
    private val sent = ArrayList<ChatMessage>()

    @Before
    fun takePictures() {
        // Reading files triggers the lazy creation, so the pictures are on disk before any query
        // reaches the provider.
        files.size
        Robolectric.setupContentProvider(Pictures::class.java, "media")
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        activity.setContentView(bar.root)
        // Only onSelectAttachment acts: a null attachment fails the test, and any other is
        // appended to sent.
        ContactBottomPresenter(bar.root).bind3(ContactInfo(activity).apply { title = "team7001" }, object : MessageMenuListener {
            override fun onForwardMessage(message: IMMessage?) {}
            override fun hasPermission(currentAction: String) = true
            override fun onCopyMessage(message: IMMessage?) {}
            override fun onDeleteMessage(message: IMMessage) {}
            override fun dismissMenu() {}
            override fun onReplyMessage(message: IMMessage) {}
            override fun revokeMessage(message: IMMessage) {}
            override fun onSelectAttachment(attachment: ChatMessage?) { sent += attachment!! }
        })
    }

    /**
     * Advances the main looper by 300 ms of its own clock, running the tasks posted within that
     * time.
     */
    private fun idle() = shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(300))

    /** Opens the picker from the input bar and picks the pictures at [cells] of the "all pictures" grid. */
    private fun pick(vararg cells: Int) {
        bar.imageButton.performClick()
        val picker = ShadowDialog.getLatestDialog()
        val grid = picker.findViewById<ListView>(R.id.pic_list_view)
        val end = System.currentTimeMillis() + 5000
        // The grid gets its adapter only once the albums are loaded; the loop polls for up to five
        // real seconds, sleeping 20 ms and idling the looper each round.
        while (grid.adapter == null && System.currentTimeMillis() < end) { Thread.sleep(20); idle() }
        // Row 0 of the adapter holds the first three pictures, one per cell.
        val row = (grid.adapter as ImagePickListAdapter).getView(0, null, grid)
        val cellIds = listOf(R.id.image_show_1, R.id.image_show_2, R.id.image_show_3)
        // Each value in cells indexes cellIds, so 0 taps image_show_1, which is files[0], and 2
        // taps image_show_3.
        cells.forEach { row.findViewById<View>(cellIds[it]).performClick() }
        picker.findViewById<TextView>(R.id.confirm_button).performClick()
        // Idling after confirm lets the picked pictures reach the bar before the assertions run.
        idle()
    }

    @Test
    fun albumsListEveryPictureFirstThenEachAlbumByItsSize() {
        val folders = GalleryManager.instance.getFolders()
        // The all-pictures folder comes first with all three pictures, then Camera with 2 ahead of
        // Screenshots with 1.
        assertEquals(listOf("所有图片 3", "Camera 2", "Screenshots 1"), folders.map { "${it.name} ${it.items.size}" })
        // The all-pictures folder keeps the provider's row order.
        assertEquals(files.map { it.first.path }, folders[0].items.map { it.path })
    }

    @Test
    fun pickedPicturesAreSentOneByOneWithTheirThumbnails() {
        pick(1, 2)
        assertEquals(2, sent.size)
        val pictures = sent.map { it.message.attachment as ImageAttachment }
        // Cells 1 and 2 become two messages in pick order, with files[1] and files[2] as their
        // origin paths.
        assertEquals(listOf(files[1].first.path, files[2].first.path), pictures.map { it.originPath })
        // Each thumbnail is a non-empty file whose path contains chat_img.
        pictures.forEach { assertTrue(it.thumbnailPath.contains("chat_img") && File(it.thumbnailPath).length() > 0) }
    }

    @Test
    fun questionTakesOnePictureThatGoesOutWithItsText() {
        // Question mode is switched on before picking, which changes what confirming a pick does.
        bar.questionButton.performClick()
        pick(0, 1)
        // Confirming sends nothing; the picture waits in the bar for the question text.
        assertTrue(sent.isEmpty())
        assertEquals(1, bar.imageContainer.childCount)
        // Of the two cells picked, only one picture stays, tagged with the path of files[1], the
        // later of the two.
        assertEquals(files[1].first.path, bar.imageContainer.getChildAt(0).tag)
        bar.chatMessageEdit.setText("这张截图里的任务怎么做")
        // Sending the question sends exactly one message, carrying the kept picture, and hides the
        // image container.
        bar.questionSendButton.performClick()
        val question = sent.single().message.attachment as ImageAttachment
        assertEquals(files[1].first.path, question.originPath)
        assertEquals(View.GONE, bar.imageContainer.visibility)
    }
}
