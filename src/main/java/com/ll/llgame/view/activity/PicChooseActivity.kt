/*
 * onCreate wires the clicks, starts with the confirm button disabled and launches the album scan
 * on a background thread. The scan's folders come back through runOnUiThread, where both adapters
 * are built and the first album is shown. showFolder swaps the grid's items and marks the chosen
 * album. The selected map is handed to the grid adapter, and confirm returns that map's keys as
 * the result.
 */
package com.ll.llgame.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.chat.gallery.model.ImageFolder
import app.chat.gallery.model.ImageItem
import app.image.picker.AlbumListAdapter
import app.image.picker.ImagePickListAdapter
import app.util.ImageLoader
import com.ll.llgame.databinding.ActivityPicChooseBinding
import com.shengxin.sxgame.R

/**
 * The picture picker a web page's file chooser opens: the device's albums (the app's album scan),
 * a grid of the chosen album's pictures and a done button that hands the picked paths back
 * (extra photoPathListExtraKey). At most maxSelectCountExtraKey pictures are picked.
 */
class PicChooseActivity : BaseActivity() {
    /**
     * 0 when the opener passes no limit; the value goes unchanged to the grid adapter as its cap.
     */
    val maxSelectCount: Int get() = intent.getIntExtra("maxSelectCountExtraKey", 0)

    private lateinit var binding: ActivityPicChooseBinding
    /**
     * Filled once on the UI thread after the scan and handed to the album list adapter.
     */
    private val folders = ArrayList<ImageFolder>()
    /** The picked pictures by path, in the order they were picked. */
    private val selected = LinkedHashMap<String, ImageItem>()
    /**
     * Stays null until the scan finishes, so showFolder's call through it does nothing before
     * then.
     */
    private var imageAdapter: ImagePickListAdapter? = null
    private var albumAdapter: AlbumListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPicChooseBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.picChooseTitleBar.setTitle(R.string.page_pic_choose)
        binding.picChooseAlbumName.setOnClickListener { toggleAlbumList() }
        binding.picChooseAlbumList.setOnItemClickListener { _, _, position, _ -> showFolder(position) }
        binding.picChooseConfirm.setOnClickListener { confirm() }
        // The button starts unnumbered and disabled, matching the empty selection.
        updateConfirmButton(0)
        loadAlbums()
    }

    private fun loadAlbums() {
        val scanner = ImageLoader.getInstance(this)
        // The scan and the mapping to ImageFolder and ImageItem run off the UI thread; views are
        // touched only inside runOnUiThread.
        Thread {
            val albums = scanner.getAlbums(false)
            val loaded = albums.map { album ->
                ImageFolder().apply {
                    name = album.name ?: ""
                    // Photos without a path are dropped, so a folder can hold fewer items than its
                    // album has photos.
                    album.photos.mapNotNullTo(items) { photo -> photo.path?.let { ImageItem().apply { path = it } } }
                }
            }
            runOnUiThread {
                // If the screen began closing during the scan, no adapters are built.
                if (isFinishing) return@runOnUiThread
                folders.addAll(loaded)
                // The grid adapter receives the selected map itself, and confirm reads that map's
                // keys. The count callback keeps the button in step with the selection.
                imageAdapter = ImagePickListAdapter(this, null, maxSelectCount, object : ImagePickListAdapter.SelectionListener {
                    override fun onCountChanged(count: Int) {
                        updateConfirmButton(count)
                    }
                }, selected)
                binding.picChooseGrid.adapter = imageAdapter
                albumAdapter = AlbumListAdapter(this, folders)
                binding.picChooseAlbumList.adapter = albumAdapter
                // With no albums, the grid stays empty and the album name keeps its layout text.
                if (folders.isNotEmpty()) {
                    showFolder(0)
                }
            }
        }.start()
    }

    /** Shows the pictures of folder [position]; it becomes the one checked folder. */
    private fun showFolder(position: Int) {
        // Afterwards exactly one folder is checked, the one at position, so the album list can
        // mark it.
        folders.forEachIndexed { i, folder -> folder.isChecked = i == position }
        binding.picChooseAlbumName.text = folders[position].name
        imageAdapter?.setItems(folders[position].items)
        albumAdapter?.notifyDataSetChanged()
        // Choosing an album also closes the album list.
        binding.picChooseAlbumList.visibility = View.GONE
    }

    private fun toggleAlbumList() {
        binding.picChooseAlbumList.visibility =
            if (binding.picChooseAlbumList.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun updateConfirmButton(count: Int) {
        val done = getString(R.string.pic_choose_confirm)
        // For example, with 3 picked the label reads the done text followed by "(3)"; at 0 it is
        // the plain text and the button is disabled.
        binding.picChooseConfirm.text = if (count > 0) "$done($count)" else done
        binding.picChooseConfirm.isEnabled = count > 0
    }

    private fun confirm() {
        // The paths come back in pick order, because LinkedHashMap keeps insertion order.
        val data = Intent().putStringArrayListExtra("photoPathListExtraKey", ArrayList(selected.keys))
        setResult(RESULT_OK, data)
        finish()
    }

    override fun onDestroy() {
        // Frees the grid's bitmaps; the adapter is null if the scan never finished.
        imageAdapter?.recycleBitmaps()
        super.onDestroy()
    }
}
