// Stand-in for the app's backend server (see BackendServer): the chat backend's group-session
// requests (packet 1810, app.proto.group.GroupSessionProto by data_type; app.chat.net.GroupSessionApi).
// The groups a user is in are RedPacketHandlers.members; this keeps each user's pin and remind
// settings per group and answers: 1 the user's group chats, 2 a group's member count and the
// user's settings, 3 pin/unpin, 4 remind mode, 5 leave a group.
package backend

import app.chat.net.GroupSessionApi
import app.proto.group.GroupSession
import app.proto.group.GroupSessionProto
import proto.net.PacketProto
import java.util.concurrent.ConcurrentHashMap

object GroupSessionHandlers {
    /** A group chat of a game: its IM team, game and name (group 7001's name and team come from ChatHandlers). */
    class Info(val groupId: Long, val teamId: String, val gameId: Long, val gameName: String, val name: String,
               val icon: String, val official: Boolean)

    val infos: MutableList<Info> = java.util.concurrent.CopyOnWriteArrayList()
    /** Pinned groups and remind modes (0 every message, 1 only @ me) of each user, by uin then group id. */
    val flags: MutableMap<Long, MutableMap<Long, Boolean>> = ConcurrentHashMap()
    val remindModes: MutableMap<Long, MutableMap<Long, Int>> = ConcurrentHashMap()

    fun reset() {
        infos.clear(); flags.clear(); remindModes.clear()
        infos += Info(7001, "team7001", 101, "Star Knights", "Star Knights 玩家群", "/icon/group7001.png", false)
        infos += Info(101, "team101", 101, "Star Knights", "Star Knights 官方群", "/icon/group101.png", true)
    }

    fun install(server: BackendServer) {
        reset()
        server.handlers[GroupSessionApi.CODE] = handler@{ packet: PacketProto, user: BackendData.User? ->
            val request = GroupSessionProto.parseFrom(packet.body)
            if (user == null) return@handler BackendServer.Answer(BackendData.NOT_LOGGED_IN, null)
            BackendServer.Answer(0, answer(request, user.uin, server.baseUrl).setDataType(request.dataType).build())
        }
    }

    private fun answer(request: GroupSessionProto, uin: Long, base: String): GroupSessionProto.Builder {
        val out = GroupSessionProto.newBuilder()
        val groups = RedPacketHandlers.members.getOrPut(uin) { mutableSetOf() }
        val info = infos.firstOrNull { it.groupId == request.groupId }
        if (request.dataType != GroupSessionApi.TYPE_LIST && (info == null || request.groupId !in groups)) {
            return out.setCode(1).setTips("你不在该群聊中")
        }
        when (request.dataType) {
            GroupSessionApi.TYPE_LIST -> infos.filter { it.groupId in groups }.forEach { out.addSessions(session(it, uin, base)) }
            GroupSessionApi.TYPE_SETTINGS -> out.setMemberCount(RedPacketHandlers.members.values.count { request.groupId in it })
                    .setSession(session(info!!, uin, base))
            GroupSessionApi.TYPE_FLAG -> flags.getOrPut(uin) { ConcurrentHashMap() }[request.groupId] = request.value == 1
            GroupSessionApi.TYPE_REMIND -> remindModes.getOrPut(uin) { ConcurrentHashMap() }[request.groupId] = request.value
            GroupSessionApi.TYPE_EXIT -> {
                groups.remove(request.groupId)
                flags[uin]?.remove(request.groupId)
                remindModes[uin]?.remove(request.groupId)
            }
            else -> out.setCode(1).setTips("不支持的请求")
        }
        return out
    }

    private fun session(info: Info, uin: Long, base: String): GroupSession {
        val group = ChatHandlers.groups.firstOrNull { it.id == info.groupId }
        return GroupSession.newBuilder().setGroupId(info.groupId).setTeamId(group?.teamId ?: info.teamId)
                .setGameId(info.gameId).setGameName(info.gameName).setGroupName(group?.name ?: info.name)
                .setGroupIcon(base + (group?.icon ?: info.icon)).setOfficial(info.official)
                .setFlagged(flags[uin]?.get(info.groupId) == true).setRemindMode(remindModes[uin]?.get(info.groupId) ?: 0).build()
    }
}
