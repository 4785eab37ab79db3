/*
 * A full-screen popup for picking images. H() inflates the layout and wires the listeners, and
 * that step also starts a worker thread that loads folders from GalleryManager. The main thread
 * then builds the grid and album adapters and shows the first folder. Choosing an album makes it
 * the only checked folder, swaps the grid's items and animates the list closed. Selections live in
 * a companion map that every instance shares; confirm passes them to params.listener, and v()
 * clears them.
 */
package com.veltevio.chat_v2.module.choose_pic.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ImageView
import app.chat.gallery.GalleryManager
import app.chat.gallery.model.ImageFolder
import app.chat.gallery.model.ImageItem
import app.chat.gallery.model.ImageSelection
import app.image.picker.AlbumListAdapter
import app.image.picker.ImagePickListAdapter
import app.util.ImageLoader
import app.util.StringFormatter
import com.chad.library.adapter.base.PageStateView as PageStatusHelper
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.ViewPickImageBinding
import com.lxj.xpopup.impl.FullScreenPopupView

class PickImageView(context: Context, val params: ImageSelection) : FullScreenPopupView(context), AbsListView.OnScrollListener {

    /**
     * Set in H(); any listener or callback that reads it earlier throws.
     */
    lateinit var binding : ViewPickImageBinding
    var folderAdapter : AlbumListAdapter? = null
    var imageAdapter : ImagePickListAdapter? = null
    /**
     * Replaced from the worker thread; index 0 is treated as the folder shown first.
     */
    var allItems = ArrayList<ImageFolder>()
    /**
     * Still null when the grid adapter is built, and set on the first updateImages call.
     */
    var currentImages : ArrayList<ImageItem>? = null
    val statusView = PageStatusHelper()
    val imageLoader = ImageLoader.getInstance()
    /**
     * -1 means no scroll has been reported yet; lastVisibleItem is an exclusive end.
     */
    var firstVisibleItem = -1
    var lastVisibleItem = -1

    companion object {
        /**
         * A LinkedHashMap keeps insertion order, so the confirmed list follows the order of
         * picking.
         */
        val selectedImages = LinkedHashMap<String, ImageItem>()
    }

    override fun H() {
        super.H()
        binding = ViewPickImageBinding.inflate(LayoutInflater.from(context), fullPopupContainer, true)
        // Must come after the inflate, because bindListeners reads binding and starts the load.
        bindListeners()
    }

    private fun loadImagesAsync() {
        statusView.attach(binding.root, R.id.layout_content)
        statusView.showStatus(1)

        object: Thread()
        {
            override fun run()
            {
                allItems = GalleryManager.instance.getFolders()
                // The first folder starts checked, which matches the items shown by the
                // updateImages call below.
                allItems[0].isChecked = true
                // Stops if the root has been detached by the time loading ends, so no adapters are
                // built for it.
                if(binding.root.parent == null) return
                    val handler = Handler(Looper.getMainLooper())
                // Adapters and views are only touched on the main looper.
                handler.post(Runnable
                {
                    // The adapter gets the shared map and the listener, so its count changes reach
                    // the confirm button.
                    imageAdapter = ImagePickListAdapter(binding.root.context, currentImages, params.position, selectionListener, selectedImages);
                    binding.picListView.setAdapter(imageAdapter);
                    updateImages(allItems[0].items);
                    folderAdapter = AlbumListAdapter(binding.root.context, allItems);
                    binding.albumListView.setAdapter(folderAdapter);
                    binding.albumListView.requestFocus();
                    statusView.showContent()
                })
            }
        }.start()
    }

    /**
     * Null-safe calls let this run even before the adapter exists.
     */
    private fun updateImages(images : ArrayList<ImageItem>?) {
        currentImages = images;
        imageAdapter?.setItems(images);
        imageAdapter?.notifyDataSetChanged();
    }

    private val selectionListener = object : ImagePickListAdapter.SelectionListener {
        override fun onCountChanged(count: Int) {
            updateConfirmButton(count);
        }
    }

    private fun bindListeners() {
        binding.albumListView.setOnItemClickListener(AdapterView.OnItemClickListener { adapterView, view, i, l ->
            if (i >= allItems.size) {
                return@OnItemClickListener
            }
            // Tapping the album that is already checked does nothing, and the list stays open.
            if (allItems[i].isChecked) {
                return@OnItemClickListener
            }
            // Clears every flag before setting one, so exactly one folder stays checked.
            for (folder in allItems) {
                folder.isChecked = false
            }
            allItems[i].isChecked = true
            binding.albumNameText.setText(allItems[i].name);
            updateImages(allItems[i].items);
            folderAdapter?.notifyDataSetChanged();
            toggleAlbumList();
        })

        binding.albumNameText.setOnClickListener {
            toggleAlbumList();
        }

        binding.albumListLayout.setOnClickListener {
            toggleAlbumList();
        }

        binding.picListView.setOnScrollListener(this);

        binding.backButton.setOnClickListener {
            t()
        }

        binding.confirmButton.setOnClickListener {
            // With nothing selected the button does nothing.
            if (selectedImages.size > 0) {
                val selected = ArrayList<ImageItem>()
                for (b in selectedImages.values) {
                    selected.add(b)
                }
                params.listener?.onItemsLoaded(selected)
                t()
            }

        }

        // Each call to bindListeners starts a new loading thread.
        loadImagesAsync()

        updateConfirmButton(0);
    }

    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        this.firstVisibleItem = firstVisibleItem;
        // With firstVisibleItem 4 and 6 visible rows, lastVisibleItem is 10, which covers rows 4
        // to 9.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    override fun onScrollStateChanged(absListView: AbsListView?, scrollState: Int) {
        // Load the images of the visible rows once the list is no longer flinging
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // Skipped until the first onScroll call has replaced the -1 values.
            if (firstVisibleItem >= 0 && lastVisibleItem >= firstVisibleItem) {
                for (i in firstVisibleItem until lastVisibleItem) {
                    val view = binding.picListView.findViewById<View>(i)
                    // Only ImageViews whose tag is a String path get loaded; any other view is
                    // skipped.
                    if (view !is ImageView) {
                        continue
                    }
                    val path: String = view.tag as? String ?: continue

                    imageLoader!!.load(path, view) { drawable, imageView, loadedPath ->
                        if (drawable != null && loadedPath == imageView.tag) {
                            imageView.setImageDrawable(drawable)
                        }
                    }
                }
            }
        }
    }

    private fun toggleAlbumList() {
        if (binding.albumListLayout.visibility == View.VISIBLE) {
            val disappearAnimation =
                AnimationUtils.loadAnimation(binding.root.context, R.anim.anim_album_list_dismiss)
            disappearAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    // ignore
                }

                override fun onAnimationRepeat(animation: Animation) {
                    // ignore
                }

                override fun onAnimationEnd(animation: Animation) {
                    // The list is hidden only when the dismiss animation ends, so the animation
                    // stays visible while it plays.
                    binding.albumListLayout.visibility = View.GONE
                }
            })
            binding.albumListLayout.startAnimation(disappearAnimation)
        } else {
            val appearAnimation =
                AnimationUtils.loadAnimation(binding.root.context, R.anim.anim_album_list_appear)
            appearAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    // The list is made visible as soon as the appear animation starts, so the
                    // animation can be seen.
                    binding.albumListLayout.visibility = View.VISIBLE
                }

                override fun onAnimationRepeat(animation: Animation) {
                    // ignore
                }

                override fun onAnimationEnd(animation: Animation) {
                    binding.albumListLayout.isFocusable = true
                    binding.albumListLayout.requestFocus()
                }
            })
            binding.albumListLayout.startAnimation(appearAnimation)
        }
    }

    private fun updateConfirmButton(count: Int) {
        // The label text depends on params.isEnabled.
        val name = if (params.isEnabled) "发送" else "确定"

        if (count <= 0) {
            binding.confirmButton.text = name
            binding.confirmButton.isSelected = false
        } else {
            // With a count of 3 the button reads as the label followed by "(3)", and it is marked
            // selected.
            binding.confirmButton.text = StringFormatter.format("$name(%d)", count)
            binding.confirmButton.isSelected = true
        }
    }

    override fun v() {
        super.v()
        // Recycles the adapter's bitmaps and empties the shared map, so the next popup starts with
        // no selection.
        imageAdapter?.recycleBitmaps()
        selectedImages.clear()
        System.gc()
    }

    override fun Q() {
    }

}
