/* Stand-in for the NetEase NIM SDK (can't be had here): the direction of a history query from its anchor (the app reads older messages only). */
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD
}
