/*
 * Stores app settings as key-value pairs in SharedPreferences, opened by name from the application
 * that AppContext holds, so AppContext.init must run before any call. Reads return the stored
 * value or the given default; writes go through apply, so they show in memory at once and reach
 * disk later.
 */
package common.utils.tools.storage;

import android.content.Context;
import android.content.SharedPreferences;

import common.util.AppContext;

/**
 * The app's key-value settings, kept in one SharedPreferences file.
 */
public final class SpUtil {
    /**
     * Renaming this strands settings already saved under the old name.
     */
    public static final String SP_NAME = "app_sp_util";

    private SpUtil() {
    }

    private static SharedPreferences sp() {
        // Looked up on every call; before AppContext.init the context is null and this throws.
        return AppContext.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /** In the SharedPreferences file spName instead of the app's one. */
    public static boolean getBoolean(String key, boolean def, String spName) {
        return AppContext.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value, String spName) {
        AppContext.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return sp().getInt(key, def);
    }


    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static String getString(String key) {
        // An absent key reads as an empty string, not null.
        return sp().getString(key, "");
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

}
