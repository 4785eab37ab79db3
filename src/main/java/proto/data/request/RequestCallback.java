package proto.data.request;

import proto.net.ChatDataCallback;
import proto.net.ResponseWrapper;

/** Answer of a request made with a RequestCallback (DetailRequest, WeChat login); main thread. */
public interface RequestCallback {
    void onSuccess(RequestResult result);

    void onFailure(RequestResult result);

    void onProgress(int progress, int total);

    /** The packet callback that passes NetworkClient's answer on to {@code callback} (null → null). */
    static ChatDataCallback toChatDataCallback(RequestCallback callback) {
        if (callback == null) {
            return null;
        }
        return new ChatDataCallback() {
            @Override
            public void onSuccess(ResponseWrapper result) {
                callback.onSuccess(new RequestResult(result.errorCode, result.data));
            }

            @Override
            public void onFail(ResponseWrapper result) {
                callback.onFailure(new RequestResult(result.errorCode, result.data));
            }

            @Override
            public void onProgress(int progress, int total) {
                callback.onProgress(progress, total);
            }
        };
    }
}
