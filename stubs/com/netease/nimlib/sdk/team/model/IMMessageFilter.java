/* Stand-in for the NetEase NIM SDK (can't be had here): decides which messages to drop (true = drop). */
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface IMMessageFilter {
    boolean shouldIgnore(IMMessage message);
}
