/* Stand-in for the NetEase NIM SDK (can't be had here): the SDK entry. The services work in memory,
 * in this process; what NetEase's servers would push to the client comes in through the marked
 * inbound entries at the bottom (used by the app's own server stand-in and by tests). */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceImpl;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceImpl;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceImpl;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceImpl;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;
import java.util.Map;

public class NIMClient {
    static final AuthServiceImpl AUTH = new AuthServiceImpl();
    static final MsgServiceImpl MSG = new MsgServiceImpl();
    static final TeamServiceImpl TEAM = new TeamServiceImpl();
    static final UserServiceImpl USER = new UserServiceImpl();

    /** In memory there is no server link to set up; the app passes no login info (no auto-login). */
    public static void config(Context context, LoginInfo info, SDKOptions options) {
    }

    /** Nothing to start in memory: the services are ready once the class is loaded. */
    public static void initSDK() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class || clazz == AuthServiceObserver.class) return (T) AUTH;
        if (clazz == MsgService.class || clazz == MsgServiceObserve.class) return (T) MSG;
        if (clazz == TeamService.class || clazz == TeamServiceObserver.class) return (T) TEAM;
        if (clazz == UserService.class || clazz == UserServiceObserve.class) return (T) USER;
        throw new IllegalArgumentException("no NIM service " + clazz.getName());
    }

    /** The stand-in posts no system notifications, so there is nothing to switch. */
    public static void toggleRevokeMessageNotification(boolean on) {
    }

    public static StatusCode getStatus() {
        return AUTH.getStatus();
    }

    /** The account logged in, or null. */
    public static String getCurrentAccount() {
        return AUTH.getAccount();
    }

    // ---- Stand-in inbound entries: what NetEase's servers would push to this client ----
    // Observers are told on the calling thread; the real SDK tells them on the main thread, so call
    // these there when observers touch views.

    /**
     * A message another member sent (or this account sent from elsewhere) arrives in a session. The
     * SDK builds it: a custom message's attachStr goes through the registered attachment parser; a
     * notification's attachStr ({"id":..,"data":{"tinfo":{"Announcement":..},...}}) gives an
     * UpdateTeamAttachment of the TeamFieldEnum names under data.tinfo, else a plain
     * NotificationAttachment. remoteExtension is the sender's extension (may be null). The
     * registered message filter may drop the message (null is returned); otherwise it is stored
     * and the receive and recent-contact observers are told.
     */
    public static IMMessage receiveMessage(String sessionId, SessionTypeEnum sessionType, String fromAccount, MsgTypeEnum msgType,
                                           String content, String attachStr, Map<String, Object> remoteExtension) {
        return MSG.receive(sessionId, sessionType, fromAccount, msgType, content, attachStr, remoteExtension);
    }

    /** A team was created or changed; observeTeamUpdate observers are told. */
    public static void updateTeam(Team team) {
        TEAM.update(team);
    }

    /** A team was dismissed or left, with its members; observeTeamRemove observers are told. */
    public static void removeTeam(Team team) {
        TEAM.remove(team);
    }

    /** Members joined or changed; observeMemberUpdate observers are told. */
    public static void updateTeamMembers(List<TeamMember> members) {
        TEAM.updateMembers(members);
    }

    /** Members left; observeMemberRemove observers are told. */
    public static void removeTeamMembers(List<TeamMember> members) {
        TEAM.removeMembers(members);
    }

    /** A user's profile (name, extension) is set or changed; observeUserInfoUpdate observers are told. */
    public static void updateUserInfo(NimUserInfo info) {
        USER.update(info);
    }
}
