/* Stand-in for the NetEase NIM SDK (can't be had here): the attachment of a notification message, built by the SDK from what the server sent. */
package com.netease.nimlib.sdk.msg.attachment;

public class NotificationAttachment implements MsgAttachment {
    /** Notifications come from the server and are never sent by the client, so there is nothing to encode. */
    @Override
    public String toJson(boolean send) {
        return null;
    }
}
