/*
 * Robolectric tests showing that TeamInfoCache mirrors the team, member and user-name updates
 * pushed through the IM client once the chat's sign-in has run, and that it answers name lookups
 * from what it holds. The cache is a shared instance, so the order inside the first test matters.
 * That test signs in, pushes changes and checks them, signs out with UserInfoManager.logout, then
 * signs in again to show that updates are followed anew. The second test pushes a user name
 * without signing in itself, then reads the name back through fetchUserInfo2 and getDisplayName.
 */
package app.chat.ui

import app.chat.login.LoginManager
import app.init.InitManager
import app.init.UserInfoManager
import app.team.cache.TeamInfoCache
import backend.TestBackend
import com.ll.llgame.module.community.Screens
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** C16: the chat's cache of teams, members and user names follows what the IM server pushes, from each sign-in on. */
@RunWith(RobolectricTestRunner::class)
class TeamCacheTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    private val cache = TeamInfoCache.instance

    /** Signs in with the chat's sign-in on (as its first screen turns it on); the IM sign-in sets the cache up. */
    private fun signIn() {
        // Account listeners are registered before the login call, so that the IM sign-in it
        // triggers can set up the cache.
        InitManager.registerAccountListeners()
        Screens.login("player1")
        // Waits until the IM account is set and login is no longer in progress, so the cache is in
        // place before any updates are pushed.
        TestBackend.await { LoginManager.getInstance().getAccount() == "yx10001" && !LoginManager.getInstance().isLoggingIn() }
    }

    @Test
    fun fromTheChatsSignInTeamsMembersAndNamesFollowTheServer() {
        signIn()
        NIMClient.updateTeam(Team("t9"))
        val member = TeamMember("t9", "yx9", TeamMemberType.Normal, null)
        NIMClient.updateTeamMembers(listOf(member, TeamMember("t9", "yx8", TeamMemberType.Manager, null)))
        assertNotNull(cache.getTeam("t9"))
        assertEquals(member, cache.getTeamMember("t9", "yx9"))
        assertEquals(TeamMemberType.Manager, cache.getTeamMember("t9", "yx8")!!.type)
        // Pushing yx8 again with another type replaces the cached member rather than adding a
        // second entry.
        NIMClient.updateTeamMembers(listOf(TeamMember("t9", "yx8", TeamMemberType.Normal, null)))
        assertEquals(TeamMemberType.Normal, cache.getTeamMember("t9", "yx8")!!.type)
        // Removing yx9 leaves yx8 cached in the same team.
        NIMClient.removeTeamMembers(listOf(member))
        assertNull(cache.getTeamMember("t9", "yx9"))
        assertNotNull(cache.getTeamMember("t9", "yx8"))
        NIMClient.removeTeam(Team("t9"))
        assertNull(cache.getTeam("t9"))
        NIMClient.updateUserInfo(NimUserInfo("yx77", "阿七", null))
        assertEquals("阿七", cache.getDisplayName("yx77"))
        // A later update for the same account replaces the cached name.
        NIMClient.updateUserInfo(NimUserInfo("yx77", "七哥", null))
        assertEquals("七哥", cache.getDisplayName("yx77"))
        // signing out clears the cache and stops it following; the next sign-in starts it again
        UserInfoManager.logout()
        signIn()
        // After the fresh sign-in, a member pushed for the first time is cached, and its later
        // change of type is followed too.
        NIMClient.updateTeamMembers(listOf(TeamMember("t9", "yx6", TeamMemberType.Manager, null)))
        assertEquals(TeamMemberType.Manager, cache.getTeamMember("t9", "yx6")!!.type)
        NIMClient.updateTeamMembers(listOf(TeamMember("t9", "yx6", TeamMemberType.Normal, null)))
        assertEquals(TeamMemberType.Normal, cache.getTeamMember("t9", "yx6")!!.type)
    }

    @Test
    fun userNamesAreFetchedOnceKnownAndTheAccountStandsInOtherwise() {
        NIMClient.updateUserInfo(NimUserInfo("yx7", "阿七", null))
        val answers = ArrayList<String?>()
        cache.fetchUserInfo2("yx7", object : RequestCallback<NimUserInfo> {
            override fun onSuccess(param: NimUserInfo?) { answers += param?.name }
            override fun onFailed(code: Int) { answers += "failed $code" }
            override fun onException(exception: Throwable?) {}
        })
        // answers is checked right after the call with no wait, so the callback ran synchronously
        // with the pushed name.
        assertEquals(listOf<String?>("阿七"), answers)
        assertEquals("阿七", cache.getDisplayName("yx7"))
        // An account with no known user info is shown as the account string itself.
        assertEquals("yx404", cache.getDisplayName("yx404"))
        assertEquals("", cache.getDisplayName(null))
    }
}
