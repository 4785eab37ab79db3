/*
 * Static helpers over java.io.File and the content resolver for checking, copying, deleting and
 * creating paths, and for turning a picked uri into a file path. The class holds no state.
 * copyFile depends on ensureParentDirectory, so the destination folder exists before the output
 * stream opens.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers (all the names the files call it by).
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static boolean exists(String path) {
        // A null path gives false instead of throwing.
        return path != null && new File(path).exists();
    }

    /** Copies src to dst, creating dst's parent folders. */
    public static void copyFile(String src, String dst) throws IOException {
        // This must run before the FileOutputStream opens, because that open fails when the parent
        // folder is missing. A failed mkdirs is not reported here, so the open throws instead.
        ensureParentDirectory(dst);
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream and never 0 for a non-empty buffer, so this
            // test ends the loop only at the end.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        // This is true when the folder already exists or all of it was created, and false when an
        // ordinary file already sits at the path.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static void ensureParentDirectory(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /** The file path behind a content:// or file:// uri (as the album picker returns it). */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri carries its path directly, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is the fallback when the query throws or finds no row; for a content uri it may not
        // be a real file path.
        return uri.getPath();
    }
}
