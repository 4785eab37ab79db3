/* Stand-in for the NetEase NIM SDK (can't be had here): whether a message was sent by this account (Out) or received (In). */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
