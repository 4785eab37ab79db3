/* Stand-in for the NetEase NIM SDK (can't be had here): the payload of a custom or notification message. */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
