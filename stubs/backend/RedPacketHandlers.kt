// Stand-in for the app's backend server (see BackendServer): the red-packet requests of the chat
// backend (packet 1801, app.proto.ChatDataProto, by data_type; app.chat.net.ChatApi). It keeps the
// group chats' red packets, who opened which (and what each got), kou-ling passwords, timed
// notices, reminder subscriptions, the blessing packets users hold and send per game, and answers:
// 7 remind me, 12 kou-ling packets, 13 notices, 14 a game's blessing packets, 15 send held blessings,
// 16 my red packets by game, 17 open a packet, 18 who opened it. Other 1801 types go to the
// chat handler installed before (BackendServer's init installs this one after it).
package backend

import app.chat.net.ChatApi
import app.proto.ChatDataProto
import app.proto.ContentResponse
import app.proto.GainListData
import app.proto.GameData
import app.proto.GameListData
import app.proto.GameRecord
import app.proto.GameThumbnail
import app.proto.RedKouling
import app.proto.RedKoulingList
import app.proto.RedNotice
import app.proto.RedNoticeList
import app.proto.redpacket.GainRecord
import app.proto.redpacket.RedPackageResult
import proto.chat.GroupRecord
import proto.chat.RedPackageGroupData
import proto.chat.RedPackageRecord
import proto.net.PacketProto
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object RedPacketHandlers {
    const val REMIND = 7
    const val KOULING = 12
    const val NOTICE = 13
    const val GROUP = 14
    const val GREETINGS = 15
    const val HISTORY = 16
    const val OPEN = 17
    const val RECEIVERS = 18

    /** Reply code of a blessing sent by someone who is not in the game's group. */
    const val NOT_IN_GROUP = 1001

    /**
     * A red packet in a group: its id, kind (0 official, 1 from a member, 2 kou-ling), the shares
     * still to take (in cents or points by rewardType: 1 voucher, 2 coins, 4 activity points,
     * 5 gift code) and the quick replies shown with the result.
     */
    class Packet(val id: Int, val groupId: Long, val kind: Int, shares: List<Long>, val rewardType: Int,
                 val tips: String, val replies: List<String>, val giftCode: String = "") {
        val left: MutableList<Long> = CopyOnWriteArrayList(shares)
        /** Who opened it and what they got, in opening order. */
        val opened: MutableMap<Long, Long> = java.util.Collections.synchronizedMap(LinkedHashMap())
    }

    class Kouling(val id: Int, val groupId: Long, val password: String)
    class Notice(val id: Long, val groupId: Long, val timeSeconds: Long)
    /** A blessing packet a user sent for a game: its kind (1 mystic, 2 luxury, 3 supreme), amount (cents), time (s, when it runs out). */
    class Blessing(val uin: Long, val appId: Long, val type: Int, val amount: Long, val timeSeconds: Long, val greeting: String)

    val packets: MutableList<Packet> = CopyOnWriteArrayList()
    val koulings: MutableList<Kouling> = CopyOnWriteArrayList()
    val notices: MutableList<Notice> = CopyOnWriteArrayList()
    /** The blessing packets users hold. */
    val blessings: MutableList<Blessing> = CopyOnWriteArrayList()
    /** The blessing packets sent, with the wish sent and when. */
    val sent: MutableList<Blessing> = CopyOnWriteArrayList()
    /** Group ids (the game ids of their games' groups) each user is in. */
    val members: MutableMap<Long, MutableSet<Long>> = ConcurrentHashMap()
    /** Groups each user asked to be reminded of red packets in. */
    val reminders: MutableMap<Long, MutableSet<Long>> = ConcurrentHashMap()

    /** Back to the data set the server starts with. */
    fun reset() {
        packets.clear(); koulings.clear(); notices.clear(); blessings.clear(); sent.clear(); members.clear(); reminders.clear()
        packets += Packet(1, 7001, 0, listOf(888, 520), 1, "代金券已发放到账户", listOf("谢谢老板", "恭喜发财"))
        packets += Packet(2, 7001, 1, listOf(66), 4, "活跃值已到账", listOf("谢谢"))
        packets += Packet(3, 7001, 0, listOf(1), 5, "礼包码请在游戏内兑换", emptyList(), "GIFT-2024")
        packets += Packet(21, 7001, 2, listOf(188), 2, "金币已到账", listOf("谢谢"))
        koulings += Kouling(21, 7001, "新春快乐")
        notices += Notice(31, 7001, now() + 3600)
        notices += Notice(32, 7001, now() - 3600)
        members[10001] = mutableSetOf(7001L, 101L)
        blessings += Blessing(10001, 101, 2, 1000, now() - 600, "好运连连")
        blessings += Blessing(10001, 101, 2, 500, now() - 2 * 86400, "新年快乐")
        blessings += Blessing(10001, 101, 3, 2000, now() - 300, "心想事成")
    }

    private fun now() = System.currentTimeMillis() / 1000

    /** Installs the handler with a fresh data set. */
    fun install(server: BackendServer) {
        reset()
        val chat = server.handlers[ChatApi.CODE]
        server.handlers[ChatApi.CODE] = handler@{ packet: PacketProto, user: BackendData.User? ->
            val request = ChatDataProto.parseFrom(packet.body)
            if (request.dataType !in REMIND..RECEIVERS || request.dataType in 8..11) {
                return@handler chat?.invoke(packet, user) ?: BackendServer.Answer(404, null)
            }
            if (user == null) return@handler BackendServer.Answer(BackendData.NOT_LOGGED_IN, null)
            val reply = answer(request, user, server).setDataType(request.dataType)
            BackendServer.Answer(0, reply.build())
        }
    }

    private fun answer(request: ChatDataProto, user: BackendData.User, server: BackendServer): ChatDataProto.Builder {
        val r = request.request
        val base = server.baseUrl
        val out = ChatDataProto.newBuilder()
        when (request.dataType) {
            REMIND -> {
                reminders.getOrPut(user.uin) { mutableSetOf() }.add(r.groupId)
                out.setTips("已设置红包开抢提醒")
            }
            KOULING -> out.setRedKoulingList(RedKoulingList.newBuilder().addAllItems(
                    koulings.filter { it.groupId == r.groupId }.map {
                        RedKouling.newBuilder().setId(it.id).setKouling(it.password).build()
                    }))
            NOTICE -> out.setRedNoticeList(RedNoticeList.newBuilder().addAllItems(
                    notices.filter { it.groupId == r.groupId }.map {
                        RedNotice.newBuilder().setNoticeId(it.id).setTimeSeconds(it.timeSeconds)
                                .setStatus(if (it.timeSeconds > now()) 1 else 0).build()
                    }))
            GROUP -> {
                val mine = blessings.filter { it.uin == user.uin && it.appId == r.page.toLong() }
                val groups = mine.groupBy { it.type }.toSortedMap().map { (type, list) ->
                    // a kind's id is how many the user holds (the most the send popup offers); a
                    // packet's record: when it was gained (amount, s; a week before it runs out) and
                    // when it runs out (time, s), as the screen's rows show them
                    GroupRecord.newBuilder().setId(list.size.toLong()).setType(type).addAllItems(list.map {
                        RedPackageRecord.newBuilder().setAmount(it.timeSeconds - 7 * 86400).setTime(it.timeSeconds).build()
                    }).build()
                }
                out.setRedPackageGroupData(RedPackageGroupData.newBuilder().setCount(groups.size).addAllItems(groups))
            }
            GREETINGS -> {
                // id = the game, type = how many, position = the blessing kind, text = the wish; the
                // held ones that run out first are used up
                val held = blessings.filter { it.uin == user.uin && it.appId == r.id && it.type == r.position }
                        .sortedBy { it.timeSeconds }.take(r.type.coerceAtLeast(1))
                if (members[user.uin]?.contains(r.id) != true) {
                    out.setCode(NOT_IN_GROUP).setTips("您当前未处于该游戏群聊内")
                } else if (held.size < r.type.coerceAtLeast(1)) {
                    out.setCode(1).setTips("红包祝福不足")
                } else {
                    blessings.removeAll(held)
                    held.forEach { sent += Blessing(it.uin, it.appId, it.type, it.amount, now(), r.text) }
                    out.setTips("发送成功")
                }
            }
            HISTORY -> {
                val games = blessings.filter { it.uin == user.uin && (r.type == 0 || it.type == r.type) }
                        .groupBy { it.appId }
                val pageSize = 20
                val page = games.entries.drop((r.page.coerceAtLeast(1) - 1) * pageSize).take(pageSize)
                // a game's row: its app id (amount) and how many packets of each kind it holds:
                // mystic (count), luxury (type), supreme (state), as the list's rows show them
                out.setGameListData(GameListData.newBuilder().setCount(page.size).addAllItems(page.map { (appId, list) ->
                    val game = server.data.games.firstOrNull { it.id == appId }
                    GameRecord.newBuilder().setGameData(GameData.newBuilder().setId(appId).setAppName(game?.name ?: "")
                            .setThumbnail(GameThumbnail.newBuilder().setUrl("$base/icon/$appId.png")))
                            .setAmount(appId).setCount(list.count { it.type == 1 })
                            .setType(list.count { it.type == 2 }).setState(list.count { it.type == 3 }).build()
                }))
            }
            OPEN -> {
                val packet = packets.firstOrNull { it.id == r.id.toInt() && it.groupId == r.groupId }
                if (packet == null) {
                    out.setCode(2).setTips("红包不存在")
                } else {
                    val got = synchronized(packet) {
                        packet.opened[user.uin] ?: packet.left.firstOrNull()?.also {
                            packet.left.removeAt(0)
                            packet.opened[user.uin] = it
                        }
                    }
                    val result = RedPackageResult.newBuilder().addAllReply(packet.replies)
                    if (got == null) {
                        result.setType(0).setTips("来晚了，红包已被抢完")
                    } else {
                        result.setType(packet.rewardType).setMoney(got).setTips(packet.tips).setGiftCode(packet.giftCode)
                    }
                    out.setContentResponse(ContentResponse.newBuilder().setContent(result))
                }
            }
            RECEIVERS -> {
                val packet = packets.firstOrNull { it.id == r.id.toInt() }
                val records = packet?.opened?.entries?.toList().orEmpty().map { (uin, amount) ->
                    val who = server.data.users.firstOrNull { it.uin == uin }
                    GainRecord.newBuilder().setNickName(who?.nickName ?: uin.toString())
                            .setUserIcon("$base/head/$uin.png").setGainAward(amount).build()
                }
                out.setGainListData(GainListData.newBuilder().addAllGainList(records))
            }
        }
        return out
    }
}
