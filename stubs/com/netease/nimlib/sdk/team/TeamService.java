/* Stand-in for the NetEase NIM SDK (can't be had here): teams and their members. */
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public interface TeamService {
    InvocationFuture<Team> queryTeam(String teamId);

    Team queryTeamBlock(String teamId);

    List<Team> queryTeamListBlock();

    InvocationFuture<List<TeamMember>> queryMemberList(String teamId);

    TeamMember queryTeamMemberBlock(String teamId, String account);

    void refreshTeamMessageReceipt(List<IMMessage> messages);
}
