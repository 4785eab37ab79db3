/*
 * Reads the device's images from MediaStore into Photo and Album models, and loads thumbnails into
 * ImageViews. A singleton created on first use holds a ContentResolver and three caches: thumbnail
 * paths by image id, albums by bucket id, and a flat image list. loadImages and loadAlbums both
 * refill the thumbnail paths first, so each new Photo can copy its thumbnail path. The view part
 * decodes downsampled bitmaps on a two-thread pool, caches them in an LRU keyed by path plus a
 * size suffix, and delivers them on the main thread.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import app.main.base.model.Album;
import app.main.base.model.Photo;

import common.util.AppContext;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    /**
     * Created on the first getInstance call and reused after that. Whichever context comes first
     * supplies the resolver.
     */
    public static ImageLoader instance;
    public final ContentResolver resolver;
    /**
     * Filled by loadThumbnails and keyed by the original image id (IMAGE_ID), not by the thumbnail
     * row id.
     */
    public final Map<Integer, String> thumbnailPaths = new HashMap<>();
    /**
     * Filled by loadAlbums, with one Album per MediaStore bucket.
     */
    public final Map<Integer,/* bucket id */ Album> albumsByBucket = new HashMap<>();
    /**
     * Filled by loadImages, newest modified first. getImages returns this same list object, so a
     * later reload changes what callers already hold.
     */
    public final List<Photo> images = new ArrayList<>();

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }

        return instance;
    }

    public ImageLoader(Context context) {
        // Only the resolver is taken from the context; the context itself is not kept.
        this.resolver = context.getContentResolver();
    }

    /**
     * force reloads both albums and images. Without it, each one loads only when it is empty.
     */
    public List<Album> getAlbums(boolean force) {
        if (force || albumsByBucket.size() <= 0) {
            loadAlbums();
        }

        List<Photo> allImages = getImages(force);
        List<Album> albums = new ArrayList<>(allImages.size() + 1);

        // A synthetic album with id 0 that holds every image instead of one bucket's images.
        Album all = new Album(0);
        all.setName("所有图片");
        all.setPhotos(allImages);

        albums.add(all);
        albums.addAll(albumsByBucket.values());
        // Sorted by photo count, largest first. Collections.sort is stable, so on a tie the
        // all-images album, added first, stays ahead.
        Collections.sort(albums, new AlbumComparator());
        return albums;
    }

    public List<Photo> getImages(boolean force) {
        // When external storage is not mounted nothing is loaded, and the current list (possibly
        // empty) is returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (force || images.size() <= 0) {
                loadImages();
            }
        }

        return images;
    }

    public final void loadImages() {
        // Cleared before the query, so a reload replaces the list instead of adding to it.
        images.clear();

        // Must run first, because each Photo copies its thumbnail path when it is created.
        loadThumbnails();

        String[] projections = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        };
        // try-with-resources closes the cursor. Exceptions from the query are not caught here and
        // go to the caller.
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
        if (cursor != null && cursor.moveToFirst()) {
            int columnIdIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int columnImagePathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int columnSizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
            int columnBucketDisplayIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            do {
                int imageId = cursor.getInt(columnIdIndex);
                String originPath = cursor.getString(columnImagePathIndex);
                int size = cursor.getInt(columnSizeIndex);
                String bucketName = cursor.getString(columnBucketDisplayIndex);

                // Rows with an empty path, or whose file is no longer on disk, are skipped.
                if (!TextUtils.isEmpty(originPath)) {
                    if (new File(originPath).exists()) {
                        Photo config = new Photo(imageId);
                        config.setPath(originPath);
                        config.setSize(size);
                        // Null when the image has no thumbnail row.
                        config.setThumbnailPath(thumbnailPaths.get(imageId));
                        images.add(config);
                    }
                }
            } while (cursor.moveToNext());
        }
        }
    }

    /**
     * Rebuilds the map from image id to thumbnail path. An exception is printed, and the map keeps
     * whatever was added before it.
     */
    public final void loadThumbnails() {
        thumbnailPaths.clear();

        String[] projections = new String[]{
                MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA,
        };

        try (Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projections,
                    null, null, null)) {

            if (cursor != null && cursor.moveToFirst()) {
                int columnIdIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
                int columnImageIdIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                int columnPathIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                do {
                    int imageId = cursor.getInt(columnIdIndex);
                    int imageBindOriginId = cursor.getInt(columnImageIdIndex);
                    String path = cursor.getString(columnPathIndex);
                    // A later row for the same image id overwrites the earlier one, so one path is
                    // kept per image.
                    thumbnailPaths.put(imageBindOriginId, path);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized, so two album loads on this instance cannot interleave on albumsByBucket.
     */
    public final synchronized void loadAlbums() {
        albumsByBucket.clear();

        loadThumbnails();

        String[] projections = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        };
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
        if (cursor != null && cursor.moveToFirst()) {
            int columnIdIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int columnImagePathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int columnSizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
            int columnBucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int columnBucketDisplayIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            do {
                int imageId = cursor.getInt(columnIdIndex);
                String originPath = cursor.getString(columnImagePathIndex);
                int size = cursor.getInt(columnSizeIndex);
                int bucketId = cursor.getInt(columnBucketIdIndex);
                String bucketName = cursor.getString(columnBucketDisplayIndex);

                if (!TextUtils.isEmpty(originPath)) {
                    if (new File(originPath).exists()) {
                        // A bucket's album is created when the first file in that bucket is seen.
                        // Rows arrive newest first, so each album's photos keep that order.
                        if (!albumsByBucket.containsKey(bucketId)) {
                            albumsByBucket.put(bucketId, new Album(bucketId));
                        }

                        Album album = albumsByBucket.get(bucketId);
                        if (album != null) {
                            // The name is set again on every row, so the last row's display name
                            // wins.
                            album.setName(bucketName);
                            Photo config = new Photo(imageId);
                            config.setPath(originPath);
                            config.setSize(size);
                            config.setThumbnailPath(thumbnailPaths.get(imageId));
                            album.getPhotos().add(config);
                        }
                    }
                }
            } while (cursor.moveToNext());
        }
        }
    }

    /**
     * Orders albums by photo count, largest first. Two albums compare equal when either one is
     * null or their counts match.
     */
    public class AlbumComparator implements Comparator<Album> {
        @Override
        public int compare(Album lhs, Album rhs) {
            if (lhs != null && rhs != null) {
                if (lhs.getPhotos().size() > rhs.getPhotos().size()) {
                    return -1;
                } else if (lhs.getPhotos().size() < rhs.getPhotos().size()) {
                    return 1;
                }
            }
            return 0;
        }
    }

    // ---- loading images into views (the pickers' thumbnails) ----

    /** Longest side of a loaded thumbnail, in px. */
    private static final int THUMBNAIL_SIZE = 300;
    /**
     * The budget is one eighth of the maximum heap, counted in bytes through getByteCount; for
     * example, a 256 MB heap gives 32 MB. Being static, the cache is shared by every instance.
     */
    private static final LruCache<String, Bitmap> BITMAP_CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /**
     * Two threads, so at most two thumbnails decode at once and further requests wait in the
     * queue.
     */
    private static final ExecutorService DECODER = Executors.newFixedThreadPool(2);
    /**
     * Posts callbacks back to the main thread so they can touch views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Gets a loaded image: the drawable (null when it can't be read), the view and the path asked for. */
    public interface LoadCallback {
        void onLoaded(Drawable drawable, ImageView imageView, String path);
    }

    /** The instance over the app's context. */
    public static ImageLoader getInstance() {
        // Uses the application context held by AppContext.
        return getInstance(AppContext.getContext());
    }

    /** Loaded thumbnails by path + getCacheSuffix(). */
    public static LruCache<String, Bitmap> getBitmapCache() {
        return BITMAP_CACHE;
    }

    /**
     * Appended to the path to form the cache key; for example, img.jpg becomes img.jpg_300.
     */
    public String getCacheSuffix() {
        return "_" + THUMBNAIL_SIZE;
    }

    /**
     * Loads the image at path (a file path or a content: uri) as a thumbnail off the main thread;
     * callback gets it on the main thread (at once when it is cached).
     */
    public void load(String path, ImageView imageView, LoadCallback callback) {
        // On a cache hit the callback runs at once, on the calling thread.
        String key = path + getCacheSuffix();
        Bitmap cached = BITMAP_CACHE.get(key);
        // A recycled bitmap counts as a miss and is decoded again.
        if (cached != null && !cached.isRecycled()) {
            callback.onLoaded(new BitmapDrawable(imageView.getResources(), cached), imageView, path);
            return;
        }
        // Decodes on the pool. A failed decode is not cached, so the next load of that path tries
        // again.
        DECODER.execute(() -> {
            Bitmap bitmap = decodeThumbnail(path);
            if (bitmap != null) {
                BITMAP_CACHE.put(key, bitmap);
            }
            // The path is handed back with the view, so the callback can tell which request this
            // result answers.
            MAIN.post(() -> callback.onLoaded(
                    bitmap != null ? new BitmapDrawable(imageView.getResources(), bitmap) : null, imageView, path));
        });
    }

    /**
     * Two passes: the first reads only the image size, the second decodes with a power-of-two
     * sample size that keeps the longest side at or above THUMBNAIL_SIZE.
     */
    private Bitmap decodeThumbnail(String path) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            options.inSampleSize = 1;
            // Doubles the sample size while one more halving would still leave at least 300 px.
            // Trace for a 4000 px side: 2000, 1000 and 500 all pass, 250 fails, so the sample size
            // is 8 and the result is 500 px.
            while (longest / (options.inSampleSize * 2) >= THUMBNAIL_SIZE) {
                options.inSampleSize *= 2;
            }
            return decode(path, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(String path, BitmapFactory.Options options) throws Exception {
        // content: uris are opened through the resolver; anything else is read as a file path. A
        // null path throws here, and decodeThumbnail then returns null.
        if (path.startsWith("content:")) {
            try (InputStream in = resolver.openInputStream(Uri.parse(path))) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
