/* Stand-in for the NetEase NIM SDK (can't be had here): the callback of an InvocationFuture. */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
