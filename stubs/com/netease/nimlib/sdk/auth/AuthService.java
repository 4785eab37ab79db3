/* Stand-in for the NetEase NIM SDK (can't be had here): login and logout. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    InvocationFuture<LoginInfo> login(LoginInfo info);

    boolean openLocalCache(String account);

    void logout();
}
