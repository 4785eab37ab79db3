package lib.utils.common;

import android.util.Base64;

/** Base64 of bytes, as web pages send and take image data (no line breaks). */
public final class Base64Utils {
    private Base64Utils() {
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
