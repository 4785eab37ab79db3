/* Stand-in for the NetEase NIM SDK (can't be had here): the kind of a session (the app has team sessions only). */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    Team
}
