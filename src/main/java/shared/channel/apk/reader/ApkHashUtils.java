package shared.channel.apk.reader;

import org.json.JSONObject;

import java.io.File;

import common.util.ApkCommentUtil;

/** Reads the value an APK keeps under a numeric id in its comment (ApkCommentUtil.writeComment). */
public final class ApkHashUtils {
    private ApkHashUtils() {
    }

    /** The value stored under id in the APK's comment, or null when the file has none. */
    public static String computeHash(File apk, int id) {
        if (apk == null || !apk.isFile()) {
            return null;
        }
        try {
            String comment = ApkCommentUtil.readComment(apk.getPath());
            if (comment.isEmpty()) {
                return null;
            }
            String value = new JSONObject(comment).optString(String.valueOf(id), "");
            return value.isEmpty() ? null : value;
        } catch (Exception e) {
            return null;
        }
    }
}
