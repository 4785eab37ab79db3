/* Stand-in for the NetEase NIM SDK (can't be had here): the handle a service call returns. */
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
