/*
 * Binds a list of image folders to album rows, each showing the folder name, its item count, a
 * check mark when the folder is checked, and the first item as the cover. Before an asynchronous
 * cover load, getView resets the cover to a default drawable and sets its tag to the first item's
 * path. The load callback sets the image only if that tag still matches, so a recycled row never
 * shows another folder's cover.
 */
package app.image.picker

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import app.chat.gallery.model.ImageFolder
import app.util.ImageLoader
import app.util.StringFormatter
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.HolderImageAlbumItemBinding

class AlbumListAdapter(private var context: Context?, list: List<ImageFolder>) : BaseAdapter() {
    private var albums: List<ImageFolder>? = null
    
    init {
        this.albums = list
    }
    
    companion object {
        /**
         * Applies a loaded drawable only while the view's tag still equals the requested path; if
         * the view was rebound to another folder in the meantime, the result is dropped.
         */
        internal fun setImageIfTagMatches(drawable: Drawable?, imageView: ImageView, path: String?) {
            if (path == imageView.tag) {
                imageView.setImageDrawable(drawable)
            }
        }
    }

    override fun getCount(): Int{
        return albums?.size ?: 0
    }

    /**
     * Returns null for every position, so the folder for a position can't be fetched through
     * getItem.
     */
    override fun getItem(i: Int): Any? {
        return null
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View? {
        // With no list, or a position past its end, the recycled view is handed back unchanged,
        // which may be null.
        if (this.albums == null || i >= this.albums!!.size) {
            return view
        }
        // A convert view is reused by binding to it; otherwise a new row is inflated without a
        // parent.
        val holder: HolderImageAlbumItemBinding = if (view == null) {
            HolderImageAlbumItemBinding.inflate(LayoutInflater.from(context))
        } else {
            HolderImageAlbumItemBinding.bind(view)
        }
        val album = albums!![i]
        holder.name.text = album.name
        holder.count.text = StringFormatter.format("%d张", album.items.size)
        if (album.isChecked) {
            holder.checked.visibility = View.VISIBLE
        } else {
            holder.checked.visibility = View.GONE
        }
        // Resetting the image and clearing the tag first means an empty folder shows the default
        // cover, and any earlier load into this recycled view no longer matches.
        holder.cover.setImageResource(R.drawable.icon_default_pick_image)
        holder.cover.tag = null
        if (album.items.size > 0) {
            val uri: String = album.items[0].uri
            val path: String = album.items[0].path
            holder.cover.tag = path
            // The tag is always the file path, even when the load uses the URI: an empty uri loads
            // the path, otherwise the uri.
            val loadPath: String = if (TextUtils.isEmpty(uri)) path else uri
            ImageLoader.getInstance().load(loadPath, holder.cover) { drawable, imageView, loadedPath ->
                setImageIfTagMatches(
                    drawable,
                    imageView,
                    path
                )
            }
        }
        return holder.root
    }
}
