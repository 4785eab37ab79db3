/*
 * Reads images on external storage from MediaStore, newest modified first, and caches them in
 * memory as a flat list and as folders keyed by bucket id. getFolders joins the two: it puts an
 * all-images folder in front of the bucket folders and sorts them by image count. Each scan also
 * refreshes a map from image id to thumbnail file path. Rows are kept only when the path is
 * non-empty and the file exists on disk. Both caches are filled only while empty, so later changes
 * to the store are missed until a loader is called again.
 */
package app.chat.gallery

import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import app.chat.gallery.model.ImageFolder
import app.chat.gallery.model.ImageItem
import app.chat.sdk.ChatSdk
import java.io.File
import java.util.Collections

class GalleryManager {

    companion object {

        val instance: GalleryManager by lazy {
            GalleryManager()
        }

    }

    private val thumbnailPaths = HashMap<Int, String>()
    private val bucketFolders = HashMap<Int, ImageFolder>()
    private val allImages = ArrayList<ImageItem>()


    // Sorts folders by image count, largest first
    private class FolderSizeComparator : Comparator<ImageFolder> {
        override fun compare(lhs: ImageFolder, rhs: ImageFolder): Int {
            if (lhs.items.size > rhs.items.size) {
                return -1
            } else if (lhs.items.size < rhs.items.size) {
                return 1
            } else {
                return 0
            }
        }
    }

    /**
     * Buckets load only when the map is empty. Every bucket holds images that pass the same checks
     * as the all-images list plus a non-empty bucket name. So when both come from the same scan,
     * no bucket outnumbers the all-images folder, and the stable sort keeps that folder first on a
     * tie. An empty store still yields that one folder with zero items.
     */
    fun getFolders(): ArrayList<ImageFolder> {
        if (bucketFolders.isEmpty()) {
            loadBuckets()
        }

        val images = getAllImages()

        val folders = ArrayList<ImageFolder>(images.size + 1)
        val imagesFolder = ImageFolder()
        imagesFolder.name = "所有图片"
        imagesFolder.items.addAll(images)

        folders.add(imagesFolder)
        folders.addAll(bucketFolders.values)

        Collections.sort(folders, FolderSizeComparator())
        return folders
    }

    fun getAllImages(): List<ImageItem> {
        // The list reloads only when it is empty and storage is mounted. When storage is
        // unmounted, the cached list is returned, which may be empty.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
            && allImages.size <= 0) {
            loadAllImages()
        }

        return allImages
    }

    /**
     * The list is cleared first, so a null cursor or a query with no rows leaves it empty. Only
     * the DATA column is read, and rows keep the query's newest-first order.
     */
    fun loadAllImages() {
        allImages.clear()
        loadThumbnails()

        val projection = arrayOf(MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)
        val cursor = ChatSdk.getInstance().context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC")
        if (cursor != null) cursor.use { if (cursor.moveToFirst()) {
            val columnDataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            do {
                val path = cursor.getString(columnDataIndex)

                if (!TextUtils.isEmpty(path)) {
                    val file = File(path)
                    // Paths whose files are gone are skipped, even though MediaStore still lists
                    // them.
                    if (file.exists()) {
                        val imageItem = ImageItem()
                        imageItem.path = path

                        allImages.add(imageItem)
                    }
                }

            } while (cursor.moveToNext())
            cursor.close()
        } }
    }

    /**
     * Any exception is printed and swallowed, which leaves the map empty or partly filled. A
     * repeated IMAGE_ID keeps the last row's path.
     */
    fun loadThumbnails() {
        thumbnailPaths.clear()
        val projection = arrayOf(MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA)
        try {
            val cursor = ChatSdk.getInstance().context.contentResolver?.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null)
            if (cursor != null) cursor.use { if (cursor.moveToFirst()) {
                val columnImageIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID)
                val columnDataIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA)
                do {
                    val imageId = cursor.getInt(columnImageIndex)
                    val data = cursor.getString(columnDataIndex)
                    thumbnailPaths[imageId] = data
                } while (cursor.moveToNext())

                cursor.close()
            } }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Locked on the instance, unlike loadAllImages. A folder takes the display name of the first
     * row seen for its bucket, and its items keep the newest-first order.
     */
    @Synchronized
    fun loadBuckets() {
        bucketFolders.clear()
        loadThumbnails()

        val projection = arrayOf(MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)
        val cursor = ChatSdk.getInstance().context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC")
        if (cursor != null) cursor.use { if (cursor.moveToFirst()) {
            val columnDataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            val columnBucketIdIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)
            val columnBucketNameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)

            do {
                val path = cursor.getString(columnDataIndex)
                val bucketId = cursor.getInt(columnBucketIdIndex)
                val bucketName = cursor.getString(columnBucketNameIndex)

                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(bucketName)) {
                    val file = File(path)
                    if (file.exists()) {
                        // Rows sharing a BUCKET_ID join one folder even if their display names
                        // differ.
                        if (!bucketFolders.containsKey(bucketId)) {
                            val imageFolder = ImageFolder()
                            imageFolder.name = bucketName

                            bucketFolders[bucketId] = imageFolder
                        }
                        bucketFolders[bucketId]?.apply {
                            val imageItem = ImageItem()
                            imageItem.path = path

                            items.add(imageItem)
                        }
                    }
                }

            } while (cursor.moveToNext())

            cursor.close()
        } }
    }


}
