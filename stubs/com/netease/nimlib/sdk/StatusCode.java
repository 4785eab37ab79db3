/* Stand-in for the NetEase NIM SDK (can't be had here): the client's login status. */
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINING, LOGINED
}
