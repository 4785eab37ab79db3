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

    public static void configure(boolean isTest, String prefix, String domain) {
        String base = isTest ? "http://" + prefix + "chat.api.testing." + domain + "/"
                : "http://" + prefix + "chat.api." + domain + "/";
        chatInitUrl = base + "chat_init";
        chatUrl = base + "chat";
        explainUrl = (isTest ? "http://" + prefix + "h5.testing." : "http://" + prefix + "h5.") + domain
                + "/red_package/explain.html";
        BackendSetting.INSTANCE.apply(UrlConfig.class);
    }

    public static String getExplainUrl() {
        return explainUrl;
    }
}
