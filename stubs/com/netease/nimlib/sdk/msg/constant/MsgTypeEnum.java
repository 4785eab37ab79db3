/* Stand-in for the NetEase NIM SDK (can't be had here): the kind of a message. */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, image, audio, video, location, file, notification, tip, robot, custom
}
