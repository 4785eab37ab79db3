package app.device;

import proto.PlatformType;

/**
 * The device as web pages and games are told of it: an install id (uuid), the app version, the
 * platform, the product, and the ad ids (fdid/oaid/aaid/vaid/imei, empty without the vendor SDK
 * that supplies them) and the Android id.
 */
public class DeviceInfo {
    /** The device's platform: Android (1). */
    public enum Platform {
        ANDROID(1);

        private final int value;

        Platform(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public int getNumber() {
            return value;
        }
    }

    public String uuid = "";
    public String version = "";
    public PlatformType productId = PlatformType.PI_LiuLiu_APP;
    public Platform platformType = Platform.ANDROID;
    public String fdid = "";
    public String oaid = "";
    public String aaid = "";
    public String vaid = "";
    public String imei = "";
    public String androidId = "";

    public String getUuid() {
        return uuid;
    }

    public String getVersion() {
        return version;
    }

    public PlatformType getProductId() {
        return productId;
    }

    public Platform getPlatformType() {
        return platformType;
    }

    public String getFdid() {
        return fdid;
    }

    public String getOaid() {
        return oaid;
    }

    public String getAaid() {
        return aaid;
    }

    public String getVaid() {
        return vaid;
    }

    public String getImei() {
        return imei;
    }

    public String getAndroidId() {
        return androidId;
    }
}
