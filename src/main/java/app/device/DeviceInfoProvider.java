package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

import app.channel.AdConfig;
import common.util.AppContext;

/**
 * The device info the app hands to web pages and games (also called the phone info), and the
 * channel the app was shipped through. The install id is made once and kept.
 */
public final class DeviceInfoProvider {
    private static final String PREFS = "device_info";
    private static final String KEY_UUID = "uuid";

    /** Read as a property by Kotlin callers: the object getDeviceInfo() fills, filled as the class loads. */
    public static final DeviceInfo deviceInfo = new DeviceInfo();

    /** The channel the app was shipped through (its channel id). */
    public static String appChannel = String.valueOf(AdConfig.channelId);

    static {
        getDeviceInfo();
    }

    private DeviceInfoProvider() {
    }

    public static DeviceInfo getDeviceInfo() {
        Context context = AppContext.getContext();
        if (deviceInfo.uuid.isEmpty()) {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String uuid = sp.getString(KEY_UUID, "");
            if (uuid.isEmpty()) {
                uuid = UUID.randomUUID().toString();
                sp.edit().putString(KEY_UUID, uuid).apply();
            }
            deviceInfo.uuid = uuid;
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceInfo.androidId = androidId == null ? "" : androidId;
        }
        deviceInfo.version = AppContext.getAppVersionName(context);
        deviceInfo.productId = AdConfig.productType;
        appChannel = String.valueOf(AdConfig.channelId);
        return deviceInfo;
    }

    public static DeviceInfo getPhoneInfo() {
        return getDeviceInfo();
    }
}
