/*
 * Shows image items as a grid of rows with three thumbnails each and tracks a selection keyed by
 * file path, capped by maxSelect. getView maps row r to item positions 3r to 3r+2, hides cells
 * past the end, marks selected cells, and starts an asynchronous thumbnail load only when a cell's
 * tag differs from its item's path. A click reads the cell's position from its tag, changes the
 * selection, refreshes the grid and reports the new count to the SelectionListener. recycleBitmaps
 * recycles and evicts the cached bitmaps for the current items and drops the placeholder.
 */
package app.image.picker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.Toast
import app.chat.gallery.model.ImageItem
import app.util.DrawableUtil
import app.util.ImageLoader
import app.util.ToastUtils
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.ViewPickImageRowBinding

class ImagePickListAdapter(
    private var context: Context?,
    private var items: List<ImageItem>?,
    private var maxSelect: Int,
    private var selectListener: SelectionListener?
) : BaseAdapter() {

    private var imageLoader: ImageLoader? = ImageLoader.getInstance()
    /**
     * Shown in a thumbnail while its image loads; recycleBitmaps sets it to null.
     */
    private var placeholder: BitmapDrawable?
    private var selected: MutableMap<String, ImageItem>

    init {
        // Insertion-ordered map from path to item: a key present means selected, so each path is
        // selected at most once and the order of selection is kept.
        selected = LinkedHashMap<String, ImageItem>()
        placeholder = DrawableUtil.getBitmapDrawable(context, R.drawable.icon_default_pick_image)
    }

    constructor(
        context: Context?,
        list: List<ImageItem>?,
        maxSelect: Int,
        selectionListener: SelectionListener?,
        hasSelect: LinkedHashMap<String, ImageItem>
    ) : this((context), list, maxSelect, selectionListener) {
        // The caller's map becomes the selection state, so later clicks change that same map.
        this.selected = hasSelect
    }

    private fun setLoadedImage(drawable: Drawable?, imageView: ImageView, path: String?) {
        // Drops null drawables and results whose path no longer matches the view's tag because the
        // view was rebound, so the placeholder stays in place.
        if (drawable != null && path != null && path == imageView.tag) {
            imageView.setImageDrawable(drawable)
        }
    }

    override fun getItem(i: Int): ImageItem? {
        // Returns null for a missing list or a position past the end; getView relies on this to
        // find the empty trailing cells of the last row.
        if (this.items == null || this.items!!.isEmpty() || i >= this.items!!.size) {
            return null
        }
        return this.items!![i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getCount(): Int {
        if (this.items == null) {
            return 0
        }
        // The row count is the item count divided by three, rounded up: 7 items give 2 + 1 = 3
        // rows, and 6 items give 2 rows.
        return if (this.items!!.size % 3 == 0) {
            this.items!!.size / 3
        } else {
            (this.items!!.size / 3) + 1
        }

    }

    override fun getView(position: Int, view: View?, viewGroup: ViewGroup): View {
        val holder: Holder
        val rowView: View
        if (view == null) {
            holder = Holder()
            val rowBinding = ViewPickImageRowBinding.inflate(LayoutInflater.from(context))
            rowView = rowBinding.root
            holder.thumbs[0] = rowView.findViewById<ImageView?>(R.id.image_1)
            holder.thumbs[1] = rowView.findViewById<ImageView?>(R.id.image_2)
            holder.thumbs[2] = rowView.findViewById<ImageView?>(R.id.image_3)
            holder.selectBackgrounds[0] =
                rowView.findViewById<View?>(R.id.iv_select_background_1)
            holder.selectBackgrounds[1] =
                rowView.findViewById<View?>(R.id.iv_select_background_2)
            holder.selectBackgrounds[2] =
                rowView.findViewById<View?>(R.id.iv_select_background_3)
            holder.showViews[0] = rowView.findViewById<View?>(R.id.image_show_1)
            holder.showViews[1] = rowView.findViewById<View?>(R.id.image_show_2)
            holder.showViews[2] = rowView.findViewById<View?>(R.id.image_show_3)

            // Each cell is made square with a third of the parent's width, measured when the row
            // is inflated; a 1080px list gives 360x360 cells. Reused rows keep the size from their
            // inflation.
            val width = viewGroup.width / 3
            for (showView in holder.showViews) {
                if (showView!!.layoutParams == null) {
                    showView.layoutParams = ViewGroup.LayoutParams(width, width)
                }
                showView.layoutParams.width = width
                showView.layoutParams.height = width
            }
            // The holder rides on the row's tag, so a recycled row skips the view lookups.
            rowView.tag = holder
        } else {
            holder = view.tag as Holder
            rowView = view
        }
        val itemArr = arrayOfNulls<ImageItem>(3)
        for (column in 0..2) {
            // Row 2, column 1 maps to item 2 * 3 + 1 = 7.
            val realPosition = (position * 3) + column
            itemArr[column] = getItem(realPosition)
            if (itemArr[column] == null) {
                holder.showViews[column]?.visibility= View.INVISIBLE
            }else{
                holder.showViews[column]?.visibility= View.VISIBLE
                // The cell stores its item position as its tag; onItemClick reads it back to find
                // the item.
                holder.showViews[column]?.tag = realPosition
                holder.showViews[column]?.setOnClickListener(itemClickListener)
                try {
                    itemArr[column]?.let {
                        if(selected.containsKey(it.path)){
                            holder.selectBackgrounds[column]?.visibility= View.VISIBLE
                        }else{
                            holder.selectBackgrounds[column]?.visibility= View.GONE
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val imageItem = itemArr[column]
                val path: String = imageItem!!.path
                // Loads only when the thumbnail's tag differs from the path, so rebinding the same
                // rows after a click's notifyDataSetChanged neither restarts the load nor flashes
                // the placeholder.
                if (path != holder.thumbs[column]?.getTag()) {
                    holder.thumbs[column]?.setImageDrawable(placeholder)
                    holder.thumbs[column]?.tag = itemArr[column]!!.path
                    imageLoader!!.load(itemArr[column]!!.path, holder.thumbs[column]) { drawable, imageView, loadedPath ->
                        setLoadedImage(
                            drawable,
                            imageView,
                            loadedPath
                        )
                    }
                }
            }
        }
        return rowView
    }

    private val itemClickListener: View.OnClickListener = View.OnClickListener{
        onItemClick(it)
    }

    private fun onItemClick(view: View) {
        val tag = view.tag
        if (tag is Int) {
            val item = getItem(tag)
            if(item==null)return
            // Only paths ending in png, jpg or jpeg, all lowercase or all uppercase, can be
            // picked; a mixed-case ending such as .Jpg is refused with a toast.
            if (!item.path.endsWith("png")
                && !item.path.endsWith("PNG")
                && !item.path.endsWith("jpg")
                && !item.path.endsWith("JPG")
                && !item.path.endsWith("jpeg")
                && !item.path.endsWith("JPEG")
            ) {
                Toast.makeText(this.context, "该图片格式暂不支持上传", Toast.LENGTH_SHORT).show()
            } else if (selected.containsKey(item.path)) {
                selected.remove(item.path)
                notifyDataSetChanged()
                notifySelectCount(selected.size)
            } else if (selected.size >= maxSelect) {
                // When the selection is full and maxSelect is 1, the new item replaces the old
                // one; for larger limits a toast reports the limit and nothing changes. With
                // maxSelect 0, every click on a supported image lands here and only shows the
                // toast.
                if (maxSelect == 1) {
                    selected.clear()
                    selected.put(item.path, item)
                    notifyDataSetChanged()
                    notifySelectCount(selected.size)
                } else {
                    ToastUtils.showToast("最多只能选择" + maxSelect + "张图片")
                }
            } else {
                selected.put(item.path, item)
                notifyDataSetChanged()
                notifySelectCount(selected.size)
            }
        }
    }

    /**
     * For each item, the cache key is the path followed by the loader's cache suffix. The bitmap
     * under that key is recycled if it isn't already, and the entry is removed, so these paths
     * must be decoded again before they can be shown.
     */
    fun recycleBitmaps() {
        if (this.placeholder != null) {
            this.placeholder = null
        }
        if (this.imageLoader != null && this.items != null) {
            for (item in this.items!!) {
                if (this.imageLoader != null && this.items != null && !TextUtils.isEmpty(
                        item.path
                    ) && ImageLoader.getBitmapCache() != null
                ) {
                    val cache = ImageLoader.getBitmapCache()
                    val keyBuilder = StringBuilder()
                    keyBuilder.append(item.path)
                    keyBuilder.append(this.imageLoader?.getCacheSuffix())
                    // A missing cache entry yields a drawable with a null bitmap; the recycle
                    // check skips it, but the key is still removed below.
                    val drawable: Drawable? =
                        BitmapDrawable(cache?.get(keyBuilder.toString()) as Bitmap?)
                    if (drawable != null) {
                        if (drawable is BitmapDrawable) {
                            val bitmapDrawable = drawable
                            if (bitmapDrawable.bitmap != null && !bitmapDrawable.bitmap.isRecycled) {
                                bitmapDrawable.callback = null
                                bitmapDrawable.bitmap.recycle()
                            }
                        }
                        val removeCache = ImageLoader.getBitmapCache()
                        val removeKeyBuilder = StringBuilder()
                        removeKeyBuilder.append(item.path)
                        removeKeyBuilder.append(this.imageLoader?.getCacheSuffix())
                        removeCache?.remove(removeKeyBuilder.toString())
                    }
                }
            }
        }
    }

    /**
     * Reports the selection size after each change; with no listener, the change goes unreported.
     */
    private fun notifySelectCount(count: Int) {
        if (this.selectListener != null) {
            this.selectListener!!.onCountChanged(count)
        }
    }

    /**
     * Replaces the items but keeps the selection, so a path selected earlier still shows as
     * selected if it appears in the new list.
     */
    fun setItems(list: List<ImageItem>?) {
        items = list
        notifyDataSetChanged()
    }

    /**
     * Per-row views indexed by column 0 to 2, filled once when the row is inflated.
     */
    class Holder {
        var thumbs: Array<ImageView?> = arrayOfNulls(3)
        var selectBackgrounds: Array<View?> = arrayOfNulls(3)
        var showViews : Array<View?> = arrayOfNulls(3)
    }

    public interface SelectionListener {
        fun onCountChanged(count:Int)
    }
}
