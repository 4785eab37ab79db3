/* Stand-in for the NetEase NIM SDK (can't be had here): static service getters. */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.team.TeamService;

public class NIMSDK {
    public static TeamService getTeamService() {
        return NIMClient.TEAM;
    }
}
