package common.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the JSON comment of an APK's zip end record, where the build keeps its
 * channel ({"channel": …}).
 */
public final class ApkCommentUtil {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;

    private ApkCommentUtil() {
    }

    /** Offset of the zip end-of-central-directory record, or -1 when there is none. */
    private static long findEndRecord(RandomAccessFile raf) throws Exception {
        long length = raf.length();
        long min = Math.max(0, length - EOCD_MIN_SIZE - 0xFFFF);
        for (long pos = length - EOCD_MIN_SIZE; pos >= min; pos--) {
            raf.seek(pos);
            if (Integer.reverseBytes(raf.readInt()) == EOCD_SIGNATURE) {
                return pos;
            }
        }
        return -1;
    }

    /** The zip comment of the file at path, or "" when it has none or cannot be read. */
    public static String readComment(String path) {
        try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
            long end = findEndRecord(raf);
            if (end < 0) {
                return "";
            }
            raf.seek(end + 20);
            int len = Short.reverseBytes(raf.readShort()) & 0xFFFF;
            byte[] bytes = new byte[len];
            raf.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** Replaces the zip comment of the file at path; false when it is not a zip or not writable. */
    public static boolean writeChannelComment(String path, String comment) {
        byte[] bytes = comment.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 0xFFFF) {
            return false;
        }
        try (RandomAccessFile raf = new RandomAccessFile(path, "rw")) {
            long end = findEndRecord(raf);
            if (end < 0) {
                return false;
            }
            raf.seek(end + 20);
            raf.writeShort(Short.reverseBytes((short) bytes.length));
            raf.write(bytes);
            raf.setLength(end + EOCD_MIN_SIZE + bytes.length);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes the channel into the comment of the app's own APK, keeping its other keys. Returns
     * the comment written, or null when the APK could not be written.
     */
    public static String writeChannel(Context context, String channel) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null || !new File(apk).canWrite()) {
            return null;
        }
        try {
            String old = readComment(apk);
            JSONObject json = new JSONObject(old.isEmpty() ? "{}" : old);
            json.put("channel", channel);
            String comment = json.toString();
            return writeChannelComment(apk, comment) ? comment : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Stores value under the numeric id in the JSON comment of the file at path, keeping its other keys. */
    public static boolean writeComment(String path, int id, String value) {
        try {
            String old = readComment(path);
            JSONObject json = new JSONObject(old.isEmpty() ? "{}" : old);
            json.put(String.valueOf(id), value);
            return writeChannelComment(path, json.toString());
        } catch (Exception e) {
            return false;
        }
    }
}
