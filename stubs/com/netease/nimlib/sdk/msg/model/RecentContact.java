/* Stand-in for the NetEase NIM SDK (can't be had here): a session in the recent-session list: its newest message and unread count. */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public interface RecentContact extends Serializable {
    String getContactId();

    SessionTypeEnum getSessionType();

    String getRecentMessageId();

    long getTime();

    int getUnreadCount();
}
