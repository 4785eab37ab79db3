/*
 * Builds the team's member list and reports taps back to the attached listener. fetchData makes
 * sure the team is loaded, then fetchMembers pulls the members and sets aside the current user and
 * the managers. fillItems then buckets the rest into the shared groups map by pinyin first letter.
 * Rows are emitted as a possible everyone row, then managers, then A to Z, then "#". Each header's
 * list index is stored so getStatus can map a letter to a scroll position. addListener must run
 * before fetching because it creates the groups map, and onDestroy clears both the map and the
 * listener.
 */
package team.member.presenter

import android.view.View
import app.im.common.callback.TeamCallback
import app.chat.login.LoginManager
import chat.engine.ChatPresenter as ChatEngine
import chat.engine.ChatStateListener
import app.mention.search.PinyinSearchWatcher
import team.member.model.MemberEntry
import team.member.model.MemberGroup
import team.member.model.SectionHeaderItem
import team.member.model.TeamMemberItem
import app.im.kit.feature.member.util.PinyinHelper
import account.repository.AccountRepository
import com.chad.library.adapter.base.ListCallback as LoadCallback
import com.chad.library.adapter.base.entity.ShareGroupListItem
import com.veltevio.chat_v2.R
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember

class TeamMemberPresenter (private val teamId: String) : ChatEngine {
    /**
     * Keys are "管", first letters, or "#". Group positions are only valid after buildGroupItems
     * has run.
     */
    private var groups: HashMap<String, MemberGroup>? = null
    private var view: ChatStateListener? = null

    override fun onDestroy() {
        view = null
        groups = null
    }

    override fun addListener(view: ChatStateListener) {
        this.view = view
        groups = HashMap<String, MemberGroup>()
    }

    /**
     * Returns the header row index for a letter key, or -1 if that section is absent or the
     * presenter is detached. For example, with an everyone row at 0 and two managers at 2 and 3,
     * section "A" has position 4.
     */
    override fun getStatus(letter: String): Int {
        if (groups == null) {
            return -1
        }
        if (groups!!.containsKey(letter)) {
            val group = groups!![letter]!!
            return group.position
        }
        return -1
    }

    override fun fetchData(callback: LoadCallback<ShareGroupListItem>) {
        // When the team must be fetched first and that fetch fails, the callback is never invoked.
        if (AccountRepository.getCachedTeam(teamId) == null) {
            AccountRepository.fetchTeam(teamId, object: TeamCallback<Team> {
                override fun onResult(success: Boolean, result: Team?, code: Int) {
                    if (success && result != null) {
                        fetchMembers(callback)
                    }
                }
            })
        } else {
            fetchMembers(callback)
        }
    }

    /**
     * Emits the header and then one row per member, starting at position. Display names are looked
     * up at this point, and a tap reports the account and name with false.
     */
    private fun buildGroupItems(label: String, position: Int): ArrayList<ShareGroupListItem> {
        val items: ArrayList<ShareGroupListItem> = ArrayList<ShareGroupListItem>()
        if (groups == null) {
            return items
        }
        if (groups!!.containsKey(label)) {
            val title = SectionHeaderItem()
            val group = groups!![label]!!
            title.title = group.name
            items.add(title)
            group.position = position
            for (entry in group.members!!) {
                val memberName: String = AccountRepository.getMemberName(teamId, entry.account)
                val memberItem = TeamMemberItem()
                memberItem.nickName = memberName
                memberItem.account = entry.account
                memberItem.labelRes = entry.role
                memberItem.clickListener = View.OnClickListener {
                    view?.onStateChanged(entry.account, memberName, false)
                }
                items.add(memberItem)
            }
        }
        return items
    }

    private fun fillItems(members: List<TeamMember>, items: ArrayList<ShareGroupListItem>): ArrayList<ShareGroupListItem> {
        if (groups == null) {
            return items
        }
        for (teamMember in members) {
            // Members without a known name are left out of the list entirely. A null first letter
            // falls back to "#".
            val name = AccountRepository.findMemberName(teamId, teamMember.account) ?: continue
            var label = "#"
            val l = PinyinHelper.getFirstLetter(name)
            if (l != null) {
                label = l
            }
            if (!groups!!.containsKey(label)) {
                val group = MemberGroup()
                group.name = normalizeKey(label)
                group.members = java.util.ArrayList()
                groups!![label] = group
            }
            val group = groups!![label]!!
            val item = MemberEntry()
            item.account = teamMember.account
            item.role = getRoleIconRes(teamMember)
            group.members!!.add(item)
        }
        // Counting starts from the rows already present, such as the everyone row, so the stored
        // positions match the final list indices.
        var pos = items.size;

        // managers first, then the letter groups A-Z, then "#"
        val manageItems = buildGroupItems("管", pos)
        items.addAll(manageItems)
        pos += manageItems.size;
        for (i in 0..25) {
            val groupItems = buildGroupItems(('A' + i).toString(), pos)
            items.addAll(groupItems)
            pos += groupItems.size;
        }
        val otherItems = buildGroupItems("#", pos)
        items.addAll(otherItems)
        return items
    }

    private fun isManagerType(type: TeamMemberType): Boolean {
        return type == TeamMemberType.Owner || type == TeamMemberType.Manager
    }

    /**
     * Returns the key unchanged, so a letter group's header shows the letter itself.
     */
    private fun normalizeKey(label: String): String {
        return label
    }

    private fun fetchMembers(callback: LoadCallback<ShareGroupListItem>) {
        AccountRepository.fetchTeamMembers(teamId, object : TeamCallback<MutableList<TeamMember>> {
            override fun onResult(success: Boolean, result: MutableList<TeamMember>?, code: Int) {
                if (view == null) {
                    return
                }
                // An empty or failed result never reaches the callback. A null view means the
                // presenter was destroyed in the meantime.
                if (success && result != null && result.isNotEmpty()) {
                    val items: java.util.ArrayList<ShareGroupListItem> = java.util.ArrayList<ShareGroupListItem>()
                    val accounts: java.util.ArrayList<String> = java.util.ArrayList<String>()
                    var i = 0
                    // i advances only when a member stays in result. removeAt shifts the next
                    // member into index i, so that member is checked without an increment.
                    while (i < result.size) {
                        accounts.add(result[i].account)
                        // The current user is dropped from the search accounts and from the list.
                        // If they are an owner or manager, an everyone row is added first, and its
                        // tap reports an empty account with true.
                        if (result[i].account == LoginManager.getInstance().getAccount()) {
                            accounts.remove(result[i].account)
                            var type = result[i].type
                            if (isManagerType(type)) {
                                val allItem = TeamMemberItem()
                                allItem.nickName = "所有人"
                                allItem.allItem = true
                                allItem.clickListener = View.OnClickListener {
                                    view?.onStateChanged("", "所有人", true)
                                }
                                items.add(allItem)
                            }
                            result.removeAt(i)
                        } else {
                            var type = result[i].type
                            // Owners and managers go into the "管" group, which is created on first
                            // use. They are removed from result so that fillItems only buckets
                            // ordinary members.
                            if (isManagerType(type)) {
                                groups?.let {
                                    if (groups!!.containsKey("管")) {
                                        val group = groups!!["管"]!!
                                        val entry = MemberEntry()
                                        entry.account = result[i].account
                                        entry.role = getRoleIconRes(result[i])
                                        group.members!!.add(entry)
                                    } else {
                                        val group = MemberGroup()
                                        group.position = 0
                                        group.name = "管理员"
                                        group.members = java.util.ArrayList<MemberEntry>()
                                        val entry = MemberEntry()
                                        entry.account = result[i].account
                                        entry.role = getRoleIconRes(result[i])
                                        group.members!!.add(entry)
                                        groups!!["管"] = group
                                    }
                                }
                                result.removeAt(i)
                            } else {
                                i++
                            }
                        }
                    }
                    // The search index receives every member except the current user, including
                    // managers, even though managers were removed from result.
                    PinyinSearchWatcher.rebuildIndex(accounts, teamId)
                    fillItems(result, items)
                    callback.onLoaded(items)
                }
            }
        })
    }

    /**
     * Owners and managers get a badge drawable, and every other member gets -1.
     */
    private fun getRoleIconRes(member: TeamMember): Int {
        return when (member.type) {
            TeamMemberType.Owner -> {
                R.drawable.user_label_group_host
            }

            TeamMemberType.Manager -> {
                R.drawable.user_label_manager
            }

            else -> -1
        }
    }
}
