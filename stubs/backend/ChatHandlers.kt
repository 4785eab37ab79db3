// Stand-in for the app's backend server (see BackendServer): the chat backend's group requests
// (packet 1801, app.proto.ChatDataProto by data_type; app.chat.net.ChatApi). It keeps the group
// chats (their IM team, activities, quick entrances, announcements, rules and items), who is in
// which group, the IM tokens it issued, and records reports, messages and questions sent, and
// answers: 1 IM account and token, 2 activities and items, 3 quick entrances, 4 announcements,
// 5 rules, 6 report, 8 message record (the first in a group earns active value), 9 question post, 10 enter a group, 11 a group's session.
// The red-packet types go to RedPacketHandlers (installed after this one). It also takes the
// pictures the chat uploads (packet ChatApi.CODE_UPLOAD_PICS to the app's uploadPicsUrl), keeps them
// and serves them back at the URLs it answered (GET /pics/<name>).
package backend

import app.chat.net.ChatApi
import app.proto.ChatDataProto
import app.proto.ChatInitRes
import app.proto.ChatRequest
import app.proto.GroupActivity
import app.proto.GroupActivityList
import app.proto.QuickEntrance
import app.proto.QuickEntranceList
import com.im.proto.UploadPicsProto
import common.session.SessionInfo
import proto.chat.AnnouncementData
import proto.chat.AnnouncementList
import proto.chat.ItemData
import proto.chat.ItemList
import proto.chat.Meta
import proto.chat.RuleData
import proto.chat.RuleList
import proto.net.PacketProto
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object ChatHandlers {
    /** Reply code of entering a group the user was not in yet (they are in it now). */
    const val JOINED = 1001
    /** Active value a user earns with their first message in a group. */
    const val FIRST_MESSAGE_ACTIVE_VALUE = 5

    class Group(val id: Long, val name: String, val teamId: String, val icon: String,
                val activities: List<GroupActivity>, val entrances: List<QuickEntrance>,
                val announcements: List<AnnouncementData>, val rules: List<RuleData>, val items: List<ItemData>,
                val gameId: Long = 0)

    /** Something a user sent about a group: a report, a message record or a question. */
    class Sent(val uin: Long, val groupId: Long, val request: ChatRequest)

    val groups: MutableList<Group> = CopyOnWriteArrayList()
    /** The IM token issued to each account ("yx<uin>"). */
    val tokens: MutableMap<String, String> = ConcurrentHashMap()
    val reports: MutableList<Sent> = CopyOnWriteArrayList()
    val records: MutableList<Sent> = CopyOnWriteArrayList()
    val questions: MutableList<Sent> = CopyOnWriteArrayList()
    /** The pictures uploaded, by the name they are served under. */
    val pictures: MutableMap<String, ByteArray> = ConcurrentHashMap()

    /** Back to the data set the server starts with. */
    fun reset() {
        groups.clear(); tokens.clear(); reports.clear(); records.clear(); questions.clear(); pictures.clear()
        groups += Group(7001, "Star Knights 玩家群", "team7001", "/icon/group7001.png",
                listOf(activity(1, "每日签到", "/h5/sign"), activity(2, "周末双倍经验", "/h5/double")),
                listOf(entrance("礼包中心", "/h5/gift"), entrance("攻略", "/h5/guide")),
                listOf(announcement(11, 2, "版本更新", "今晚22点停服更新"), announcement(12, 1, "群规", "请文明发言")),
                listOf(RuleData.newBuilder().setTitle("禁止广告").setContent("发广告者移出群聊").build()),
                listOf(ItemData.newBuilder().setId(501).setTitle("新手礼包").setContent("登录即领")
                        .setMeta(Meta.newBuilder().setSubtitle("剩余 20").setFooter("7天内有效")).build()),
                gameId = 101)
    }

    private fun activity(id: Int, title: String, url: String) =
            GroupActivity.newBuilder().setId(id).setTitle(title).setUrl(url).build()

    private fun entrance(title: String, url: String) = QuickEntrance.newBuilder().setTitle(title).setJumpUrl(url).build()

    private fun announcement(id: Int, type: Int, title: String, content: String) = AnnouncementData.newBuilder()
            .setId(id).setType(type).setTitle(title).setContent(content)
            .setMeta(Meta.newBuilder().setSubtitle("群主").setFooter("置顶")).build()

    fun install(server: BackendServer) {
        reset()
        server.handlers[ChatApi.CODE] = { packet: PacketProto, user: BackendData.User? ->
            val request = ChatDataProto.parseFrom(packet.body)
            val public = request.dataType in ChatApi.TYPE_GROUP_ACTIVITY..ChatApi.TYPE_RULE
            if (user == null && !public) {
                BackendServer.Answer(BackendData.NOT_LOGGED_IN, null)
            } else {
                BackendServer.Answer(0, answer(request, user, server.baseUrl).setDataType(request.dataType).build())
            }
        }
        server.handlers[ChatApi.CODE_UPLOAD_PICS] = { packet: PacketProto, user: BackendData.User? ->
            val images = UploadPicsProto.parseFrom(packet.body).imagesList
            if (user == null) {
                BackendServer.Answer(BackendData.NOT_LOGGED_IN, null)
            } else if (images.isEmpty() || images.any { it.imageData.isEmpty }) {
                BackendServer.Answer(1, null)
            } else {
                val names = images.map { image -> "${UUID.randomUUID()}.jpg".also { pictures[it] = image.imageData.toByteArray() } }
                BackendServer.Answer(0, UploadPicsProto.newBuilder().addAllUrls(names.map { "${server.baseUrl}/pics/$it" }).build())
            }
        }
        // the chat compresses each picture to JPEG before uploading it
        server.getRoutes["/pics/"] = { path -> pictures[path.removePrefix("/pics/")]?.let { it to "image/jpeg" } }
    }

    private fun answer(request: ChatDataProto, user: BackendData.User?, base: String): ChatDataProto.Builder {
        val r = request.request
        val out = ChatDataProto.newBuilder()
        // A group is named by its id; a game's page enters its group by the game id (with the
        // group id, when known, in id).
        val group = groups.firstOrNull { it.id == r.groupId } ?: groups.firstOrNull { r.id != 0L && it.id == r.id }
                ?: groups.firstOrNull { it.gameId == r.groupId }
        when (request.dataType) {
            ChatApi.TYPE_CHAT_INIT -> {
                val account = "yx${user!!.uin}"
                val token = tokens.getOrPut(account) { UUID.randomUUID().toString() }
                out.chatInitRes = ChatInitRes.newBuilder().setYxAccount(account).setYxUserToken(token).build()
            }
            ChatApi.TYPE_GROUP_ACTIVITY -> {
                out.groupActivity = GroupActivityList.newBuilder().addAllActivity(group?.activities.orEmpty()
                        .map { it.toBuilder().setUrl(base + it.url).build() }).build()
                out.itemList = ItemList.newBuilder().addAllItems(group?.items.orEmpty()).build()
            }
            ChatApi.TYPE_QUICK_ENTRANCE -> out.quickEntrance = QuickEntranceList.newBuilder()
                    .addAllEntrance(group?.entrances.orEmpty().map { it.toBuilder().setJumpUrl(base + it.jumpUrl).build() }).build()
            ChatApi.TYPE_ANNOUNCEMENT -> out.announcementList = AnnouncementList.newBuilder()
                    .addAllItems(group?.announcements.orEmpty()).build()
            ChatApi.TYPE_RULE -> out.ruleList = RuleList.newBuilder().addAllRules(group?.rules.orEmpty()).build()
            ChatApi.TYPE_REPORT -> {
                val uuid = r.message.uuid
                if (reports.any { it.uin == user!!.uin && it.request.message.uuid == uuid }) {
                    out.setCode(1).setTips("你已举报过这条消息")
                } else {
                    reports += Sent(user!!.uin, r.groupId, r)
                    out.setTips("举报成功，我们会尽快处理")
                }
            }
            ChatApi.TYPE_MESSAGE_RECORD -> {
                // A user's first message in a group earns active value.
                if (records.none { it.uin == user!!.uin && it.groupId == r.groupId }) out.activeValue = FIRST_MESSAGE_ACTIVE_VALUE
                records += Sent(user!!.uin, r.groupId, r)
            }
            ChatApi.TYPE_ASK -> if (r.text.isBlank()) {
                out.setCode(1).setTips("提问内容不能为空")
            } else {
                questions += Sent(user!!.uin, r.groupId, r)
            }
            ChatApi.TYPE_ENTER_GROUP -> {
                val joined = RedPacketHandlers.members.getOrPut(user!!.uin) { mutableSetOf() }.add(r.groupId)
                if (joined) out.setCode(JOINED).setTips("已加入群聊")
            }
            ChatApi.TYPE_SESSION_INFO -> if (group == null) {
                out.setCode(1).setTips("群聊不存在")
            } else {
                out.sessionInfo = SessionInfo.newBuilder().setSessionId(group.id).setYxSessionId(group.teamId)
                        .setGroupName(group.name).setGroupIcon(base + group.icon).build()
            }
            else -> out.setCode(1).setTips("不支持的请求")
        }
        return out
    }
}
