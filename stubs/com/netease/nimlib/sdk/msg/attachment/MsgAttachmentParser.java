/* Stand-in for the NetEase NIM SDK (can't be had here): turns a custom message's attach string into its attachment (registered by the app). */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
