package shared.media.image.loader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL as bitmaps: fetched and decoded on a background thread (kept in a small
 * memory cache), handed to the callback on the main thread (null when the picture can't be had). Callers also know it as
 * loadBitmap / load under several class names (BitmapLoader, ImageLoader).
 */
public class ImageLoader {
    public interface Callback {
        void onLoaded(Bitmap bitmap);
    }

    private static final ImageLoader INSTANCE = new ImageLoader();
    private static final int TIMEOUT_MS = 10000;

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> cache = new LruCache<>(32);

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadBitmap(String url, Callback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onLoaded(null);
            return;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            callback.onLoaded(cached);
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = fetch(url);
            if (bitmap != null) {
                cache.put(url, bitmap);
            }
            main.post(() -> callback.onLoaded(bitmap));
        });
    }

    public void load(String url, Callback callback) {
        loadBitmap(url, callback);
    }

    private static Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
