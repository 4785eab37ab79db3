/* Stand-in for the NetEase NIM SDK (can't be had here): teams and members held in memory,
 * filled by the inbound entries on NIMClient; a query for an unknown team fails with RES_ENONEXIST. */
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StandInFuture;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TeamServiceImpl implements TeamService, TeamServiceObserver {
    private final ObserverList<List<Team>> teamUpdateObservers = new ObserverList<>();
    private final ObserverList<Team> teamRemoveObservers = new ObserverList<>();
    private final ObserverList<List<TeamMember>> memberUpdateObservers = new ObserverList<>();
    private final ObserverList<List<TeamMember>> memberRemoveObservers = new ObserverList<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();
    /** By team id, then account. */
    private final Map<String, Map<String, TeamMember>> members = new LinkedHashMap<>();

    @Override
    public synchronized InvocationFuture<Team> queryTeam(String teamId) {
        Team team = teams.get(teamId);
        return team == null ? StandInFuture.failed(ResponseCode.RES_ENONEXIST) : StandInFuture.success(team);
    }

    @Override
    public synchronized Team queryTeamBlock(String teamId) {
        return teams.get(teamId);
    }

    @Override
    public synchronized List<Team> queryTeamListBlock() {
        return new ArrayList<>(teams.values());
    }

    @Override
    public synchronized InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        if (!teams.containsKey(teamId)) return StandInFuture.failed(ResponseCode.RES_ENONEXIST);
        Map<String, TeamMember> map = members.get(teamId);
        return StandInFuture.success(map == null ? new ArrayList<>() : new ArrayList<>(map.values()));
    }

    @Override
    public synchronized TeamMember queryTeamMemberBlock(String teamId, String account) {
        Map<String, TeamMember> map = members.get(teamId);
        return map == null ? null : map.get(account);
    }

    /** Read receipts would be fetched from the server and reported to a receipt observer; the
     * stand-in keeps no receipts and the app observes none, so there is nothing to refresh. */
    @Override
    public void refreshTeamMessageReceipt(List<IMMessage> messages) {
    }

    @Override
    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        teamUpdateObservers.register(observer, register);
    }

    @Override
    public void observeTeamRemove(Observer<Team> observer, boolean register) {
        teamRemoveObservers.register(observer, register);
    }

    @Override
    public void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register) {
        memberUpdateObservers.register(observer, register);
    }

    @Override
    public void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register) {
        memberRemoveObservers.register(observer, register);
    }

    /** Stand-in inbound entry (see NIMClient.updateTeam). */
    public void update(Team team) {
        synchronized (this) {
            teams.put(team.getId(), team);
        }
        // Observers run here on the calling thread, not on the main thread as in the SDK.
        teamUpdateObservers.notify(Collections.singletonList(team));
    }

    /** Stand-in inbound entry (see NIMClient.removeTeam). */
    public void remove(Team team) {
        synchronized (this) {
            teams.remove(team.getId());
            members.remove(team.getId());
        }
        teamRemoveObservers.notify(team);
    }

    /** Stand-in inbound entry (see NIMClient.updateTeamMembers). */
    public void updateMembers(List<TeamMember> list) {
        synchronized (this) {
            for (TeamMember member : list) {
                Map<String, TeamMember> map = members.get(member.getTid());
                if (map == null) {
                    map = new LinkedHashMap<>();
                    members.put(member.getTid(), map);
                }
                map.put(member.getAccount(), member);
            }
        }
        memberUpdateObservers.notify(list);
    }

    /** Stand-in inbound entry (see NIMClient.removeTeamMembers). */
    public void removeMembers(List<TeamMember> list) {
        synchronized (this) {
            for (TeamMember member : list) {
                Map<String, TeamMember> map = members.get(member.getTid());
                if (map != null) map.remove(member.getAccount());
            }
        }
        memberRemoveObservers.notify(list);
    }
}
