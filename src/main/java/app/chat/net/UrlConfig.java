package app.chat.net;

import app.channel.BackendSetting;

/**
 * The chat backend's URLs, set by ChatSdk.initChat through {@link #configure} from the host app's
 * domain. Java, because callers read them both as fields (UrlConfig.explainUrl) and through
 * getters (UrlConfig.getExplainUrl()).
 */
public class UrlConfig {
    /** The chat init request: the signed-in user's IM account and token (ChatApi.sendDefaultRequest). */
    public static String chatInitUrl;
    /** Every other chat request (ChatApi). */
    public static String chatUrl;
    /** The page that explains the red packets. */
    public static String explainUrl;
    /** The page that shows how to get red-packet reminders (binding WeChat). */
    public static String redPackageGuideUrl;
    /** A group's detail page and its shop page: String.format with the group id and the game id. */
    public static String detailUrl;
    public static String shopUrl;

    public static void configure(boolean isTest, String prefix, String domain) {
        String base = isTest ? "http://" + prefix + "chat.api.testing." + domain + "/"
                : "http://" + prefix + "chat.api." + domain + "/";
        chatInitUrl = base + "chat_init";
        chatUrl = base + "chat";
        explainUrl = (isTest ? "http://" + prefix + "h5.testing." : "http://" + prefix + "h5.") + domain
                + "/red_package/explain.html";
        redPackageGuideUrl = (isTest ? "http://" + prefix + "h5.testing." : "http://" + prefix + "h5.") + domain
                + "/red_package/guide.html";
        String h5 = (isTest ? "http://" + prefix + "h5.testing." : "http://" + prefix + "h5.") + domain;
        detailUrl = h5 + "/group/detail.html?groupId=%s&gameId=%s";
        shopUrl = h5 + "/group/shop.html?groupId=%s&gameId=%s";
        BackendSetting.INSTANCE.apply(UrlConfig.class);
    }

    public static String getExplainUrl() {
        return explainUrl;
    }

    public static String getRedPackageGuideUrl() {
        return redPackageGuideUrl;
    }

    public static String getDetailUrl() {
        return detailUrl;
    }

    public static String getShopUrl() {
        return shopUrl;
    }
}
