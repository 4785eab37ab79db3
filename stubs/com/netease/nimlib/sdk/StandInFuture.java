/* Stand-in for the NetEase NIM SDK (can't be had here): the in-memory services finish their work
 * before they return, so the future already holds the outcome and hands it to the callback as soon
 * as one is set, on the caller's thread. */
package com.netease.nimlib.sdk;

public class StandInFuture<T> implements InvocationFuture<T> {
    private final int code;
    private final T result;

    private StandInFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public static <T> StandInFuture<T> success(T result) {
        return new StandInFuture<>(ResponseCode.RES_SUCCESS, result);
    }

    public static <T> StandInFuture<T> failed(int code) {
        return new StandInFuture<>(code, null);
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) return;
        if (code == ResponseCode.RES_SUCCESS) callback.onSuccess(result);
        else callback.onFailed(code);
    }
}
