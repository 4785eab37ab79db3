/* Stand-in for the NetEase NIM SDK (can't be had here): the observer that the observe*(observer, register) methods take. */
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
