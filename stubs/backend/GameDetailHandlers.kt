// Stand-in for the app's backend server (see BackendServer): the game detail page (packet 1900,
// GameDetailProto, data_type picks the question), the signed-in user's Mine tab (1901, MineTabProto)
// and the leaderboards (1902, LeaderBoardProto). It answers from BackendData's games (and one QQ
// mini game of its own) with the detail-page data held here, and keeps each user's follows,
// server reminders, reminder contacts, joined test flights and reservations.
package backend

import app.proto.data.AdConfig2
import app.proto.data.JumpInfo
import proto.DownloadInfoProto
import proto.data.ActivityInfo
import proto.data.DiscountInfo
import proto.data.GameDetail
import proto.data.GameDetailProto
import proto.data.GameGiftInfo
import proto.data.GameTag
import proto.data.LeaderBoardProto
import proto.data.LinkInfo
import proto.data.MineGame
import proto.data.MineTabProto
import proto.data.MonthCardInfo
import proto.data.OpenServerInfo
import proto.data.ProductInfo
import proto.data.QqMiniGameInfo
import proto.data.Rating
import proto.data.RebateInfo
import proto.data.Reservation
import proto.data.ShareInfo
import proto.data.SoftDataProto
import proto.data.SoftOpenInfo
import proto.data.TestFlight
import proto.data.UrlInfo
import proto.data.Voucher
import proto.data.VoucherInfo
import java.util.concurrent.ConcurrentHashMap

object GameDetailHandlers {
    const val DETAIL = 1900
    const val MINE_TAB = 1901
    const val LEADER_BOARD = 1902
    const val RESULT_NO_GAME = 1
    const val RESULT_OFF_SHELF = 2

    /** A QQ mini game, besides BackendData's games. */
    val miniGame = BackendData.Game(105, "Mini Dash", "com.example.minidash", "1.0.0", type = 104)
    /** Games taken off the shelf: their pages still open, following them is refused. */
    val offShelf: MutableSet<Long> = ConcurrentHashMap.newKeySet()
    /** A game's opening servers (open time in seconds). */
    val servers: Map<Long, List<OpenServerInfo>> = mapOf(101L to (1..20).map {
        OpenServerInfo.newBuilder().setId(9000L + it).setServerName("S$it").setOpenTime(1767225600 + it * 86400).build()
    })
    val vouchers: Map<Long, List<Voucher>> = listOf(101L, 102L).associateWith { game ->
        (1..10).map { Voucher.newBuilder().setPrice("${it * 5}").setTitle("Voucher $it of $game").setSubtitle("over ${it * 50}").build() }
    }
    /** Leaderboards by id: the title and the ranked game ids. */
    val boards: Map<Int, Pair<String, List<Long>>> = mapOf(1 to ("Hot games" to listOf(102L, 101L, 104L, 103L, 105L)))
    /** The played (mode 1) games of each user; its reserved ones (mode 2) are the games of its reservations. */
    val mineGames: Map<Long, List<Pair<Long, Int>>> = mapOf(10001L to listOf(101L to 1, 102L to 1))

    val follows: MutableMap<Long, MutableSet<Long>> = ConcurrentHashMap()
    val reminders: MutableMap<Long, MutableSet<Long>> = ConcurrentHashMap()
    /** The contacts left for server reminders: (uin, game id, contact). */
    val contacts: MutableList<Triple<Long, Long, String>> = java.util.concurrent.CopyOnWriteArrayList()
    val joinedTests: MutableMap<Long, MutableSet<Long>> = ConcurrentHashMap()
    /** The reservations (ids) each user made. */
    val reservations: MutableMap<Long, MutableSet<Long>> = ConcurrentHashMap()
    /** The reservations (ids) whose user asked to be told when the game opens. */
    val notices: MutableMap<Long, MutableSet<Long>> = ConcurrentHashMap()

    fun install(server: BackendServer) {
        server.getRoutes["/banner/"] = { _ -> picture(750, 200) }
        server.getRoutes["/icon/"] = { _ -> picture(96, 96) }
        server.getRoutes["/ad/"] = { _ -> picture(360, 640) }
        server.handlers[DETAIL] = { packet, user -> onDetail(server, GameDetailProto.parseFrom(packet.body), user) }
        server.handlers[MINE_TAB] = { _, user ->
            if (user == null) BackendServer.Answer(BackendData.NOT_LOGGED_IN, null) else mineTab(server, user)
        }
        server.handlers[LEADER_BOARD] = { packet, _ ->
            val request = LeaderBoardProto.parseFrom(packet.body)
            val board = boards[request.boardId]
            if (board == null) {
                BackendServer.Answer(RESULT_NO_GAME, null)
            } else {
                BackendServer.Answer(0, LeaderBoardProto.newBuilder().setBoardId(request.boardId).setTitle(board.first)
                        .addAllGames(board.second.mapNotNull { game(server, it, null) }).build())
            }
        }
    }

    private fun games(server: BackendServer) = server.data.games + miniGame

    /** A plain PNG picture (icons, banners, ads). */
    private fun picture(width: Int, height: Int): Pair<ByteArray, String> {
        val image = java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val out = java.io.ByteArrayOutputStream()
        javax.imageio.ImageIO.write(image, "png", out)
        return out.toByteArray() to "image/png"
    }

    /** The game with its detail-page parts, as the user (null: signed out) sees it. */
    fun game(server: BackendServer, id: Long, pkg: String?, user: BackendData.User? = null): SoftDataProto? {
        val game = games(server).firstOrNull { it.id == id || (id == 0L && !pkg.isNullOrEmpty() && it.pkg == pkg) } ?: return null
        val base = server.baseUrl
        val soft = game.toSoftData(base).toBuilder()
        val icon = UrlInfo.newBuilder().setUrl("$base/icon/${game.id}.png")
        soft.baseBuilder.setAppId(game.id).setIcon(icon).setCanComment(game.type != 104)
        soft.appInfoBuilder.setType(game.type).setIcon(icon).setGameId(game.id).setShortDesc("${game.name}, free to play")
        soft.setCanAddComment(true).setIsShowOpenTime(true)
                .setShareInfo(ShareInfo.newBuilder().setTitle(game.name).setShareUrl("$base/share/${game.id}")
                        .setShareContent("Play ${game.name}").setShareIcon("$base/icon/${game.id}.png"))
                .addTag(GameTag.newBuilder().setName("RPG"))
                .addCategoryTags(GameTag.newBuilder().setName("Role play").setBackgroundColor("#FFE3F2FD").setTextColor("#FF1565C0"))
                .addCategoryTags(GameTag.newBuilder().setName("Fantasy"))
                .addLabel(GameTag.newBuilder().setName("Online"))
        when (game.id) {
            101L -> soft.setIsDiscountShown(true).setPrice(6f).setPlayCount(1200)
                    .setDiscount(DiscountInfo.newBuilder().setDiscountRate(0.8f).setLowestDiscount(0.7f).setFirstCharge(0.8f).setRenewCharge(0.9f))
                    .setSoftOpenInfo(SoftOpenInfo.newBuilder().setOpenType(1).setOpenTime(1767225600).setServerName("S1"))
                    .setVoucherInfo(VoucherInfo.newBuilder().setCount(2)).setVoucherCount(2)
                    .setCouponEntry(UrlInfo.newBuilder().setUrl("$base/coupon/101"))
                    .baseBuilder.setProductInfo(ProductInfo.newBuilder().setProductId("p101"))
            102L -> soft.setIsDiscountShown(true)
                    .setDiscount(DiscountInfo.newBuilder().setDiscountRate(1f).setVoucherDiscountTips("Vouchers up to 50"))
                    .setSoftOpenInfo(SoftOpenInfo.newBuilder().setType(1).setDescription("New servers open at 10:00 every day"))
            103L -> soft.setHasVoucher(true).setRebateInfo(RebateInfo.newBuilder().setRebateType(1))
            105L -> soft.setQqMiniGameInfo(QqMiniGameInfo.newBuilder().setAppid("qq-1105"))
        }
        return soft.build()
    }

    private fun detail(server: BackendServer, id: Long, user: BackendData.User?): GameDetail {
        val base = server.baseUrl
        val detail = GameDetail.newBuilder().setProducer("Example Studio").setOrganizer("Example Games Ltd")
                .setRecordNum("ISBN 978-7-0000-$id").setRating(Rating.newBuilder().setAge("12+").setInfoLink("$base/rating/$id"))
                .setWebsite("$base/site/$id")
                .setActivityInfo(ActivityInfo.newBuilder().setPurchaseUrl("$base/purchase/$id")
                        .setNewbieInfo(LinkInfo.newBuilder().setStatus(1).setLink("$base/newbie/$id"))
                        .setVoucherInfo(LinkInfo.newBuilder().setLink("$base/voucher/$id")))
        if (id == 101L) {
            detail.setGameGiftInfo(GameGiftInfo.newBuilder().setGameGiftUrl("$base/gift/%s/101")).setVoucherBubble("2 vouchers")
                    .setTestFlight(TestFlight.newBuilder().setTestId(301).setStartTime(1700000000)
                            .setJoined(user != null && joinedTests[user.uin]?.contains(301L) == true))
                    .setBottomBanner(AdConfig2.newBuilder().setPicUrl("$base/banner/101.png")
                            .setJumpInfo(JumpInfo.newBuilder().setType(2).setUrl("$base/h5/events")))
        }
        if (id == 102L) {
            detail.setReservation(Reservation.newBuilder().setId(401).setCount(3200)
                    .setReserved(user != null && reservations[user.uin]?.contains(401L) == true))
                    .setDownloadInfo(DownloadInfoProto.newBuilder().setDownloadUrl("$base/apk/test-102.apk"))
        }
        return detail.build()
    }

    private fun onDetail(server: BackendServer, request: GameDetailProto, user: BackendData.User?): BackendServer.Answer {
        val reply = GameDetailProto.newBuilder().setDataType(request.dataType)
        val id = request.gameId
        val uin = user?.uin ?: 0L
        when (request.dataType) {
            1 -> {
                val soft = game(server, id, request.pkgName, user) ?: return BackendServer.Answer(RESULT_NO_GAME, null)
                reply.setSoftData(soft).setDetail(detail(server, soft.id, user))
            }
            2 -> {
                if (user == null) return BackendServer.Answer(BackendData.NOT_LOGGED_IN, null)
                if (detail(server, id, user).testFlight.testId != request.targetId) return BackendServer.Answer(RESULT_NO_GAME, null)
                joinedTests.getOrPut(uin) { ConcurrentHashMap.newKeySet() }.add(request.targetId)
            }
            3 -> {
                val page = (servers[id] ?: emptyList()).drop(maxOf(request.page - 1, 0) * request.pageSize).take(request.pageSize)
                reply.addAllServers(page).addAllCheckedServerIds(reminders[uin]?.filter { s -> page.any { it.id == s } } ?: emptyList())
            }
            4, 5 -> {
                if (user == null) return BackendServer.Answer(BackendData.NOT_LOGGED_IN, null)
                val mine = reminders.getOrPut(uin) { ConcurrentHashMap.newKeySet() }
                if (request.dataType == 4) mine.add(request.targetId) else mine.remove(request.targetId)
            }
            6 -> contacts.add(Triple(uin, id, request.text))
            7 -> reply.setVoucherTips("Vouchers usable in ${id}'s top-ups").addAllVouchers(vouchers[id] ?: emptyList())
            8 -> reply.setIntroduction(if (games(server).any { it.id == id }) "An adventure across the stars. Build a crew and explore." else "")
            11, 12 -> {
                if (id in offShelf) return BackendServer.Answer(RESULT_OFF_SHELF, null)
                if (request.dataType == 12) {
                    if (user == null) return BackendServer.Answer(BackendData.NOT_LOGGED_IN, null)
                    val mine = follows.getOrPut(uin) { ConcurrentHashMap.newKeySet() }
                    if (request.flag) mine.add(id) else mine.remove(id)
                }
                reply.followed = follows[uin]?.contains(id) == true
            }
            13 -> reply.setAdPicUrl("${server.baseUrl}/ad/$id.png").setAdH5Url("${server.baseUrl}/h5/ad/$id")
                    .addAllVouchers(vouchers[id] ?: emptyList()).setVoucherAvailable(true).setButtonText("Download and claim")
            14 -> {
                if (user == null) return BackendServer.Answer(BackendData.NOT_LOGGED_IN, null)
                if (request.targetId == 0L || reservedGame(server, request.targetId, user) == null) {
                    return BackendServer.Answer(RESULT_NO_GAME, null)
                }
                val mine = reservations.getOrPut(uin) { ConcurrentHashMap.newKeySet() }
                reply.changed = if (request.flag) mine.add(request.targetId) else mine.remove(request.targetId)
                val told = notices.getOrPut(uin) { ConcurrentHashMap.newKeySet() }
                if (request.flag && request.notify) told.add(request.targetId) else told.remove(request.targetId)
            }
            else -> return BackendServer.Answer(RESULT_NO_GAME, null)
        }
        return BackendServer.Answer(0, reply.build())
    }

    /** The game whose detail offers the reservation. */
    private fun reservedGame(server: BackendServer, reservation: Long, user: BackendData.User?) =
            games(server).firstOrNull { detail(server, it.id, user).reservation.id == reservation }

    private fun mineTab(server: BackendServer, user: BackendData.User): BackendServer.Answer {
        val reply = MineTabProto.newBuilder().setBalance(user.balance)
                .setVoucherCount(if (user.vipLevel > 0) 3 else 0).setGiftCount(if (user.vipLevel > 0) 150 else 0)
                .setUserType(if (user.vipLevel > 0) 1 else 0).setUserTypeName(if (user.vipLevel > 0) "VIP${user.vipLevel}" else "Player")
                .setMonthCardInfo(MonthCardInfo.newBuilder().setStatus(if (user.vipLevel > 0) 1 else 0).setName("Month card"))
        val reserved = reservations[user.uin].orEmpty().mapNotNull { reservedGame(server, it, user)?.let { game -> game.id to 2 } }
        for ((id, mode) in (mineGames[user.uin] ?: emptyList()) + reserved) {
            val soft = game(server, id, null, user) ?: continue
            reply.addGames(MineGame.newBuilder().setGame(soft).setMode(mode).setOnlineStatus(if (mode == 2) 1 else 0)
                    .setDesc(if (mode == 1) "Played 3 days ago" else "").setPreOrderText(if (mode == 2) "Out in March" else ""))
        }
        return BackendServer.Answer(0, reply.build())
    }
}
