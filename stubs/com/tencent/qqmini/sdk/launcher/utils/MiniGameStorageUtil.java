// Stand-in for the Tencent mini-game SDK (a host program that can't be had here): the SDK's small
// key-value store, kept in the host's SharedPreferences.
package com.tencent.qqmini.sdk.launcher.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqmini.sdk.launcher.AppLoaderFactory;

public class MiniGameStorageUtil {
    private static final String PREFS = "qqmini_game_storage";

    private MiniGameStorageUtil() {
    }

    private static SharedPreferences prefs() {
        return AppLoaderFactory.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void saveLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
