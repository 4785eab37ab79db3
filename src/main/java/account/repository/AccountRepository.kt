package account.repository

import android.text.TextUtils
import app.im.common.callback.TeamCallback
import app.team.cache.TeamInfoCache
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember

/**
 * The chat's teams, members and the names members go by in a team, over TeamInfoCache. Callers
 * also reach it as AccountRepository.AliasResolver and under the names resolve / resolveAlias /
 * getMemberName / getTeamNickName for getDisplayName.
 */
object AccountRepository {
    val AliasResolver: AccountRepository get() = this

    fun getCachedTeam(teamId: String?): Team? = TeamInfoCache.instance.getTeam(teamId)

    fun fetchTeam(teamId: String?, callback: TeamCallback<Team>?) {
        TeamInfoCache.instance.fetchTeam(teamId, callback)
    }

    fun fetchTeamMembers(teamId: String?, callback: TeamCallback<MutableList<TeamMember>>?) {
        TeamInfoCache.instance.fetchTeamMembers(teamId, object : TeamCallback<List<TeamMember>> {
            override fun onResult(success: Boolean, result: List<TeamMember>?, code: Int) {
                callback?.onResult(success, result?.toMutableList(), code)
            }
        })
    }

    fun getTeamMember(teamId: String?, account: String?): TeamMember? =
            TeamInfoCache.instance.getTeamMember(teamId, account)

    /**
     * The name a member goes by: the user's name, else the account. A non-member gets the same, so
     * a message of a user who left still names them.
     */
    fun getDisplayName(teamId: String?, account: String?): String = TeamInfoCache.instance.getDisplayName(account)

    fun resolve(teamId: String?, account: String?): String = getDisplayName(teamId, account)

    fun resolveAlias(teamId: String?, account: String?): String = getDisplayName(teamId, account)

    fun getMemberName(teamId: String?, account: String?): String = getDisplayName(teamId, account)

    fun getTeamNickName(teamId: String?, account: String?): String = getDisplayName(teamId, account)

    /** The name of a member of the team; null when the account is not (or no longer) a member. */
    fun findMemberName(teamId: String?, account: String?): String? {
        if (TextUtils.isEmpty(account) || getTeamMember(teamId, account) == null) {
            return null
        }
        return getDisplayName(teamId, account)
    }
}
