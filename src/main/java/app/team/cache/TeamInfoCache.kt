/*
 * Caches teams, team members and user profiles in memory and fills them from the NIM team and user
 * services. Reads check the maps first: team and member misses fall back to blocking queries, and
 * user misses fall back to an async fetch. Registered observers keep the maps current as the SDK
 * reports updates and removals. initialize() must run before lookups rely on preloaded data, and
 * clear() empties the maps and unregisters the observers. Concurrent user-info requests for one
 * account share a single network call through pendingUserCallbacks.
 */
package app.team.cache

import android.text.TextUtils
import app.im.common.callback.TeamCallback
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.ResponseCode
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.TeamServiceObserver
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.UserServiceObserve
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * 群组信息缓存，提供群组和群成员信息的缓存管理。
 */
class TeamInfoCache private constructor() {

    companion object {
        /**
         * Lazily built singleton, so every caller shares the same maps and observer registrations.
         */
        val instance: TeamInfoCache by lazy { TeamInfoCache() }
    }

    /**
     * Profiles keyed by account; filled by loadUserInfos, fetchUserInfo2 and
     * userInfoUpdateObserver.
     */
    private val userInfoMap = ConcurrentHashMap<String, NimUserInfo>()
    private val teamMap = ConcurrentHashMap<String, Team>()
    /**
     * Two levels: team id, then account to member. Inner maps are created on demand and reused,
     * never replaced.
     */
    private val teamMemberMap = ConcurrentHashMap<String, MutableMap<String, TeamMember>>()

    /**
     * Observers are held in fields so the same instances can be passed again with false in
     * observeTeamEvents to unregister them.
     */
    private val teamUpdateObserver: Observer<List<Team>> = Observer { teamList ->
        cacheTeamList(teamList)
    }
    /**
     * Only the team entry is dropped; its member map in teamMemberMap stays.
     */
    private val teamRemoveObserver: Observer<Team> = Observer { team ->
        teamMap.remove(team.id)
    }
    private val memberUpdateObserver = Observer<List<TeamMember>> { members ->
        for (member in members!!) {
            cacheTeamMember(member)
        }
    }
    private val memberRemoveObserver = Observer<List<TeamMember>> { members ->
        for (member in members!!) {
            teamMemberMap[member.tid]?.remove(member.account)
        }
    }
    private val userInfoUpdateObserver = Observer<List<NimUserInfo>> { users ->
        for (user in users) {
            userInfoMap[user.account] = user
        }
    }

    // Callbacks waiting for an in-flight user info request, keyed by account
    private val pendingUserCallbacks = ConcurrentHashMap<String, MutableList<RequestCallback<NimUserInfo>>>()

    /**
     * Synchronously preloads locally known profiles and teams, then subscribes so later SDK
     * changes keep them current.
     */
    fun initialize() {
        loadUserInfos()
        loadTeams()
        observeTeamEvents(true)
    }

    fun clear() {
        userInfoMap.clear()
        teamMap.clear()
        teamMemberMap.clear()
        observeTeamEvents(false)
    }

    /**
     * On a cache miss this does a blocking query and caches the result. A null result is not
     * stored, so the next call queries again.
     */
    fun getTeam(teamId: String?): Team? {
        if (teamId == null) return null
        var team = teamMap[teamId]
        if (team == null) {
            team = NIMClient.getService(TeamService::class.java).queryTeamBlock(teamId)
            cacheTeam(team)
        }
        return team
    }

    fun getTeamMember(teamId: String?, account: String?): TeamMember? {
        if (teamId == null || account == null) return null
        // An empty inner map is created for the team even if the member lookup below finds
        // nothing.
        var memberMap = teamMemberMap[teamId]
        if (memberMap == null) {
            memberMap = ConcurrentHashMap()
            teamMemberMap[teamId] = memberMap
        }
        // Members the service does not return are never stored, so repeated lookups for an unknown
        // account query each time.
        if (!memberMap.containsKey(account)) {
            val member = NIMClient.getService(TeamService::class.java)
                .queryTeamMemberBlock(teamId, account)
            if (member != null) {
                memberMap[account] = member
            }
        }
        return memberMap[account]
    }

    /**
     * Fetches the full member list asynchronously. On a success code it replaces this team's
     * cached members before notifying the callback.
     */
    fun fetchTeamMembers(teamId: String?, callback: TeamCallback<List<TeamMember>>?) {
        NIMClient.getService(TeamService::class.java).queryMemberList(teamId)
            .setCallback(object : RequestCallbackWrapper<List<TeamMember>>() {
                override fun onResult(code: Int, result: List<TeamMember>?, exception: Throwable?) {
                    var succeed = false
                    if (code == ResponseCode.RES_SUCCESS.toInt()) {
                        succeed = true
                        replaceTeamMembers(teamId, result)
                    }
                    // Reports success only when the code is success and no exception came back.
                    // The raw result and code are passed on either way.
                    callback?.onResult(succeed && exception == null, result, code)
                }
            })
    }

    /**
     * Async team query. A successful result is cached, but a null result still counts as success
     * here.
     */
    fun fetchTeam(teamId: String?, callback: TeamCallback<Team>?) {
        NIMClient.getService(TeamService::class.java).queryTeam(teamId)
            .setCallback(object : RequestCallbackWrapper<Team?>() {
                override fun onResult(code: Int, result: Team?, exception: Throwable?) {
                    var success = false
                    if (code == ResponseCode.RES_SUCCESS.toInt()) {
                        success = true
                        cacheTeam(result)
                    }
                    // For example, a success code together with a non-null exception leaves
                    // success false, although the team was already cached above.
                    success = success and (exception == null)
                    callback?.onResult(success, result, code)
                }
            })
    }

    /**
     * Returns the cached profile. On a miss it starts a fetch, and the value read right after may
     * still be null until that fetch's callback stores it.
     */
    fun getUserInfo(account: String): NimUserInfo? {
        if (TextUtils.isEmpty(account)) return null
        if (userInfoMap[account] == null) {
            fetchUserInfo2(account, null)
        }
        return userInfoMap[account]
    }

    /**
     * Coalesces requests per account. Suppose calls for "a" with cb1 and then cb2 arrive before
     * the response. The first creates [cb1] and sends the request, and the second appends cb2 and
     * returns. When the response comes, both get the same outcome.
     */
    fun fetchUserInfo2(account: String?, callback: RequestCallback<NimUserInfo>?) {
        if (TextUtils.isEmpty(account)) return
        // A key present here means a request is already in flight. The caller only queues its
        // callback and starts no second request.
        if (pendingUserCallbacks.containsKey(account)) {
            if (callback != null) {
                pendingUserCallbacks[account]?.add(callback)
            }
            return
        } else {
            // The list is registered even when empty, so later callers still see the request as in
            // flight.
            val callbacks = ArrayList<RequestCallback<NimUserInfo>>()
            if (callback != null) callbacks.add(callback)
            pendingUserCallbacks[account!!] = callbacks
        }

        val accountList = ArrayList<String>(1)
        accountList.add(account)
        NIMClient.getService(UserService::class.java).fetchUserInfo(accountList)
            .setCallback(object : RequestCallbackWrapper<List<NimUserInfo>>() {
                override fun onResult(code: Int, result: List<NimUserInfo>?, exception: Throwable?) {
                    // On exception every queued callback gets onException, and the entry is
                    // removed so a later call can retry.
                    if (exception != null) {
                        pendingUserCallbacks.remove(account)?.forEach { it.onException(exception) }
                        return
                    }
                    var userInfo: NimUserInfo? = null
                    // Only the first element is used, since the request asked for exactly one
                    // account.
                    if (code == ResponseCode.RES_SUCCESS.toInt() && result != null && result.isNotEmpty()) {
                        userInfo = result[0]
                        if (userInfo != null) {
                            userInfoMap[account] = userInfo
                        }
                    }

                    val list = pendingUserCallbacks[account]
                    if (list != null && list.isNotEmpty()) {
                        val callbacks = pendingUserCallbacks[account]
                        if (callbacks != null) {
                            for (cb in callbacks) {
                                // A success code with an empty result still calls onSuccess,
                                // passing null.
                                if (code == ResponseCode.RES_SUCCESS.toInt()) cb.onSuccess(userInfo)
                                else cb.onFailed(code)
                            }
                        }
                    }
                    // Removing the entry ends the in-flight state, so the next cache miss sends a
                    // fresh request.
                    pendingUserCallbacks.remove(account)
                }
            })
    }

    /**
     * Falls back to the account itself. An account "u1" whose profile is missing or has an empty
     * name yields "u1". A null account yields "".
     */
    fun getDisplayName(account: String?): String {
        if (account == null) return ""
        val userInfo = getUserInfo(account) ?: return account
        return if (!TextUtils.isEmpty(userInfo.name)) userInfo.name else account
    }

    private fun loadTeams() {
        val teamList = NIMClient.getService(TeamService::class.java).queryTeamListBlock()
        if (teamList != null) {
            for (team in teamList) {
                cacheTeam(team)
            }
        }
    }

    /**
     * Entries with a null profile or null account are skipped, because a null key is not allowed
     * in the map.
     */
    private fun loadUserInfos() {
        val userInfos = NIMClient.getService(UserService::class.java).getAllUserInfo()
        if (userInfos != null) {
            for (userInfo in userInfos) {
                if (userInfo != null && userInfo.account != null) {
                    userInfoMap[userInfo.account] = userInfo
                }
            }
        }
    }

    private fun cacheTeam(team: Team?) {
        if (team != null && team.id != null) {
            teamMap[team.id] = team
        }
    }

    /**
     * Null or empty lists are ignored; each team goes through cacheTeam, which drops teams without
     * an id.
     */
    private fun cacheTeamList(teams: List<Team?>?) {
        if (teams != null && teams.isNotEmpty()) {
            for (team in teams) {
                cacheTeam(team)
            }
        }
    }

    /**
     * Same observers for both directions: true subscribes them and false unsubscribes them.
     */
    private fun observeTeamEvents(observe: Boolean) {
        NIMClient.getService(TeamServiceObserver::class.java).observeTeamUpdate(teamUpdateObserver, observe)
        NIMClient.getService(TeamServiceObserver::class.java).observeTeamRemove(teamRemoveObserver, observe)
        NIMClient.getService(TeamServiceObserver::class.java).observeMemberUpdate(memberUpdateObserver, observe)
        NIMClient.getService(TeamServiceObserver::class.java).observeMemberRemove(memberRemoveObserver, observe)
        NIMClient.getService(UserServiceObserve::class.java).observeUserInfoUpdate(userInfoUpdateObserver, observe)
    }

    private fun replaceTeamMembers(teamId: String?, members: List<TeamMember>?) {
        // An empty or null list returns early, so the existing cached members are kept rather than
        // wiped.
        if (members == null || members.isEmpty() || TextUtils.isEmpty(teamId)) return

        var teamMembers = teamMemberMap[teamId]
        if (teamMembers != null) {
            // Clears the existing inner map in place, so the team keeps the same map object.
            teamMembers.clear()
        } else {
            teamMembers = ConcurrentHashMap()
            teamMemberMap[teamId!!] = teamMembers
        }

        for (member in members) {
            if (member != null && member.account != null) {
                teamMembers[member.account] = member
            }
        }
    }

    /**
     * Used by memberUpdateObserver to add or overwrite one member, creating the team's inner map
     * if it does not exist yet.
     */
    private fun cacheTeamMember(member: TeamMember?) {
        if (member == null) return

        var teamMembers = teamMemberMap[member.tid]
        if (teamMembers == null) {
            teamMembers = ConcurrentHashMap()
            teamMemberMap[member.tid] = teamMembers
        }
        if (member.account != null) {
            teamMembers[member.account] = member
        }
    }
}
