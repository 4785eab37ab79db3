/* Stand-in for the NetEase NIM SDK (can't be had here): the team fields a team-update notification names. */
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Announcement
}
