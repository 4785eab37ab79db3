package proto.net;

/**
 * Answer of a packet request sent through {@link NetworkClient}; called on the main thread.
 * The failure is written as onFail, onFailure or onError by different callers: a callback overrides
 * one of the three and the others lead to it. Progress is written as onProgress or onStatus: one
 * leads to the other.
 */
public interface ChatDataCallback {
    void onSuccess(ResponseWrapper result);

    default void onFail(ResponseWrapper result) {
        onFailure(result);
    }

    default void onFailure(ResponseWrapper result) {
        onError(result);
    }

    default void onError(ResponseWrapper result) {
        onFail(result);
    }

    default void onProgress(int progress, int total) {
        onStatus(progress, total);
    }

    default void onStatus(int progress, int total) {
    }
}
