// Stand-in for the app's backend server, which can't be had here: an HTTP server on 127.0.0.1
// that answers the app's packets (proto.net.PacketProto, decoded by code and dataType) and the
// splash-ad JSON GET from the small data set in BackendData, computing each reply from the
// request and that data. Tests and the README's start command start it (TestBackend) and point
// UrlConfig at it (system property app.backend.url, see app.channel.BackendSetting).
package backend

import app.proto.data.BannerResponse
import app.proto.data.UpdateRequest
import com.google.protobuf.MessageLite
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import net.proto.DataProto
import net.proto.UserBaseInfo
import proto.AccountResponse
import proto.AdCollection
import proto.CommunityDataProto
import proto.CommunityInfo
import proto.CommunityResponse
import proto.EntranceConfig
import proto.GameDataProto
import proto.GameList
import proto.GameListResponse
import proto.ListDataProto
import proto.PackageDataProto
import proto.SoftDataListProto
import proto.UserRequest
import proto.V5DataProto
import proto.data.AccountProto
import proto.net.PacketProto
import protocol.ServerRequest
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

class BackendServer(port: Int = 0) {

    /** A packet the server got: its code, path, sender (0 = logged out) and decoded message. */
    data class Received(val code: Int, val path: String, val uin: Long, val message: MessageLite?)

    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val data = BackendData()
    val received: MutableList<Received> = CopyOnWriteArrayList()
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    /** Answer of an area's handler: the result code and the reply message (null for none). */
    data class Answer(val result: Int, val message: MessageLite?)

    /**
     * Handlers of other areas (chat, account, ...), by packet code: each area keeps its own in a
     * file of this package and installs them from init below.
     */
    val handlers: MutableMap<Int, (packet: PacketProto, user: BackendData.User?) -> Answer> = HashMap()

    /** GET routes of other areas, by path prefix: each answers the bytes and type served at the path, null for 404. */
    val getRoutes: MutableMap<String, (path: String) -> Pair<ByteArray, String>?> = HashMap()

    init {
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend").apply { isDaemon = true } }
        server.createContext("/") { exchange ->
            try {
                if (exchange.requestMethod == "GET") serveGet(exchange) else servePacket(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                reply(exchange, 500, ByteArray(0), "text/plain")
            }
        }
        AccountHandlers.install(this)
        CommunityHandlers.install(this)
        ExchangeHandlers.install(this)
        FeedHandlers.install(this)
        GameDetailHandlers.install(this)
        DownloadRoutes.install(this)
        ChatHandlers.install(this)
        RedPacketHandlers.install(this)
        GroupSessionHandlers.install(this)
    }

    fun start(): BackendServer = apply { server.start() }

    fun stop() = server.stop(0)

    /** The messages of this code received so far. */
    fun receivedOf(code: Int): List<MessageLite?> = received.filter { it.code == code }.map { it.message }

    private fun serveGet(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        getRoutes.entries.firstOrNull { path.startsWith(it.key) }?.let { route -> route.value(path)?.let { reply(exchange, 200, it.first, it.second); return } }
        val query = (exchange.requestURI.rawQuery ?: "").split("&").associate {
            it.substringBefore("=") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
        val ad = if (path.endsWith("/tf_flash_ad.php")) data.splashAds[query["channelid"]?.toIntOrNull()] else null
        if (ad == null) {
            reply(exchange, 404, ByteArray(0), "text/plain")
            return
        }
        val json = "{\"id\":${ad.id},\"showType\":${ad.showType},\"pic_url\":\"$baseUrl${ad.picPath}\",\"game_id\":${ad.gameId}}"
        reply(exchange, 200, json.toByteArray(), "application/json")
    }

    private fun servePacket(exchange: HttpExchange) {
        val packet = PacketProto.parseFrom(exchange.requestBody.readBytes())
        val user = data.userOf(packet.uin, packet.loginKey)
        val path = exchange.requestURI.path
        val body = packet.body
        var result = 0
        val answer: MessageLite? = when (packet.code) {
            1600 -> V5DataProto.parseFrom(body).also { record(packet, path, it) }.let { onV5Data(it) }
            1501 -> ListDataProto.parseFrom(body).also { record(packet, path, it) }
                    .let { ListDataProto.newBuilder().setDataType(it.dataType).build() }
            1601 -> CommunityDataProto.parseFrom(body).also { record(packet, path, it) }
                    .let { CommunityDataProto.newBuilder().setDataType(it.dataType).build() }
            1507 -> GameDataProto.parseFrom(body).also { record(packet, path, it) }.let { onGameData(it) }
            1217 -> PackageDataProto.parseFrom(body).also { record(packet, path, it) }
                    .let { gameList(data.newerThanInstalled(it.appListInfo.appsList), 0, Int.MAX_VALUE) }
            1521 -> ServerRequest.parseFrom(body).also { record(packet, path, it) }.let { onQuery(it) }
            1700 -> UpdateRequest.parseFrom(body).also { record(packet, path, it) }.let {
                BannerResponse.newBuilder().setUpdateInfo(data.updateFor(it.versionName, baseUrl)).build()
            }
            1101, 1102, 1103, 1104 -> {
                val request = UserRequest.parseFrom(body).also { record(packet, path, it) }
                if (user == null) {
                    result = BackendData.NOT_LOGGED_IN
                    null
                } else {
                    onAccount(packet.code, request, user)
                }
            }
            else -> {
                val handler = handlers[packet.code]
                if (handler == null) {
                    record(packet, path, null)
                    result = 404
                    null
                } else {
                    val answer = handler(packet, user)
                    record(packet, path, answer.message)
                    result = answer.result
                    answer.message
                }
            }
        }
        val out = PacketProto.newBuilder().setCode(packet.code).setResult(result)
        if (answer != null) out.body = answer.toByteString()
        reply(exchange, 200, out.build().toByteArray(), "application/x-protobuf")
    }

    private fun record(packet: PacketProto, path: String, message: MessageLite?) {
        received.add(Received(packet.code, path, packet.uin, message))
    }

    private fun onV5Data(request: V5DataProto): V5DataProto {
        val reply = V5DataProto.newBuilder().setDataType(request.dataType)
        when (request.dataType) {
            1 -> reply.initData = data.initData(baseUrl)
            23 -> reply.entranceConfig = EntranceConfig.newBuilder()
                    .addAllKeys(data.searchKeys).addAllTab(data.entranceTabs).setFloatConfig(data.floatConfig).build()
            13 -> reply.adCollection = AdCollection.newBuilder().setType(data.adCollectionType)
                    .addAllCollection(data.adCollection).build()
        }
        return reply.build()
    }

    private fun onGameData(request: GameDataProto): GameDataProto {
        val reply = GameDataProto.newBuilder().setDataType(request.dataType)
        if (request.dataType == 3) {
            val ask = request.detailRequest
            val game = data.games.firstOrNull { it.id == ask.gameId || (ask.pkgName.isNotEmpty() && it.pkg == ask.pkgName) }
            if (game == null) {
                reply.result = 1
            } else {
                reply.softDataList = SoftDataListProto.newBuilder().addSoftData(game.toSoftData(baseUrl)).build()
            }
        }
        return reply.build()
    }

    /** The game search: by name (text), id, package (key), a page of a name search (params) or all. */
    private fun onQuery(request: ServerRequest): GameListResponse = when (request.requestType) {
        3 -> gameList(data.games.filter { it.name.contains(request.stringMessage.text, ignoreCase = true) }, 0, Int.MAX_VALUE)
        7 -> gameList(data.games.filter { it.id == request.idMessage.id.toLong() }, 0, Int.MAX_VALUE)
        9 -> gameList(data.games.filter { it.pkg == request.stringRequest.key }, 0, Int.MAX_VALUE)
        1 -> with(request.paramMessage) {
            gameList(data.games.filter { it.name.contains(param3, ignoreCase = true) }, param1 * param2, param2)
        }
        5 -> gameList(data.games, 0, Int.MAX_VALUE)
        else -> GameListResponse.newBuilder().setResultCode(1).build()
    }

    private fun gameList(games: List<BackendData.Game>, from: Int, size: Int): GameListResponse {
        val page = games.drop(from).take(size).map { it.toAppInfo(baseUrl) }
        return GameListResponse.newBuilder()
                .setGameList(GameList.newBuilder().setCount(games.size).addAllGames(page)).build()
    }

    private fun onAccount(code: Int, request: UserRequest, user: BackendData.User): MessageLite = when (code) {
        1101 -> AccountResponse.newBuilder().setType(request.type).setProfile(user.profile(baseUrl)).build()
        1102 -> {
            if (request.type == 2) user.communityHidden = request.hidden
            CommunityResponse.newBuilder().setCommunityInfo(CommunityInfo.newBuilder().setIsHidden(user.communityHidden)).build()
        }
        1103 -> if (request.type == 3) {
            data.logout(user)
            DataProto.getDefaultInstance()
        } else {
            DataProto.newBuilder().setUserBaseInfo(UserBaseInfo.newBuilder().setVipLevel(user.vipLevel)
                    .setBalance(user.balance).setRewardAmount(user.rewardAmount)
                    .setMyGiftUrl("$baseUrl/gift/${user.uin}")).build()
        }
        else -> {
            val weChatName = data.weChatCodes[request.authCode]
            if (weChatName == null) {
                AccountProto.newBuilder().setResult(1).setMsg("WeChat authorization failed").build()
            } else {
                user.weChatNickName = weChatName
                AccountProto.newBuilder().setMsg("WeChat bound").build()
            }
        }
    }

    private fun reply(exchange: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }
}
