package app.chat.router;

import java.util.HashMap;

import app.chat.sdk.ChatSdk;

/**
 * The chat module's stats events: a builder collects the event's parameters and send(code) hands
 * them to the host app through ChatSdk.notifyWithParams (the host reports them). Java, because
 * callers reach the one router as ChatRouter.instance, lazyInstance, getInstance(), getLazyInstance(),
 * newInstance() and ChatRouter.Instance.getLazyInstance().
 */
public class ChatRouter {
    public static final ChatRouter instance = new ChatRouter();
    public static final ChatRouter lazyInstance = instance;

    public static ChatRouter getInstance() {
        return instance;
    }

    public static ChatRouter getLazyInstance() {
        return instance;
    }

    public static ChatRouter newInstance() {
        return instance;
    }

    public static class Instance {
        public static ChatRouter getLazyInstance() {
            return instance;
        }
    }

    public Builder createBuilder() {
        return new Builder();
    }

    public class Builder {
        private final HashMap<String, String> params = new HashMap<>();

        public Builder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder put(String key, String value) {
            return addParam(key, value);
        }

        public void send(int code) {
            ChatSdk.Companion.getInstance().notifyWithParams(code, params);
        }

        public void reportEvent(int code) {
            send(code);
        }

        public void report(int code) {
            send(code);
        }
    }
}
