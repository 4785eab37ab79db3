// Stand-in for the app's backend server (see BackendServer): account trading, packet 1131
// (app.proto.AccountExchangeRequest → AccountExchangeProto). It holds the accounts on sale, each
// user's orders and income, answers an account's detail, the seller's income and its history, the
// buyer's purchase records, cancels an unpaid order, opens an order to pay (its pay types, the time
// left, the balance) and pays it by balance or hands out the payment number for an online payment.
package backend

import app.proto.AccountExchangeProto
import app.proto.AccountExchangeRequest
import app.proto.AccountInfo
import app.proto.AccountPayInfo
import app.proto.AccountPayTip
import app.proto.AccountShareInfo
import app.proto.BuyItem
import app.proto.IncomeHistoryLog
import app.proto.IncomeHistoryRes
import app.proto.IncomeSummary
import app.proto.SaleItem
import proto.data.UrlInfo
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicInteger

object ExchangeHandlers {
    const val CODE = 1131
    /** How long an order waits to be paid (s). */
    const val PAY_SECONDS = 15 * 60L
    val PAY_TYPES = listOf(1, 512)

    class Account(val id: Long, val title: String, val priceFen: Long, val gameId: Long, val seller: Long,
                  val server: String, var status: Int = 1)

    /** An order: the account bought, by whom, its state (1 paid, 2 waiting, 3 not paid in time, 4 cancelled). */
    class Order(val number: String, val account: Account, val buyer: Long, val buyTime: Long, var state: Int,
                var commentState: Int = 0)

    class Data(val server: BackendServer) {
        private val next = AtomicInteger(100)
        val accounts = listOf(
                Account(9001, "Level 60 knight, full gear", 12800, 101, 10002, "Server 3"),
                Account(9002, "Garden at level 45", 3000, 102, 10001, "Server 1"),
                Account(9003, "Racer with 12 cars", 5600, 103, 10002, "Server 2", status = 2))
        val orders: MutableList<Order> = Collections.synchronizedList(ArrayList())
        val balances: MutableMap<Long, Double> = Collections.synchronizedMap(HashMap())
        /** The income of each seller: (time s, amount fen, what). */
        val income = mapOf(10001L to listOf(Triple(1_700_000_000L, 3000.0, "Sold: Garden at level 30"),
                Triple(1_700_100_000L, 4550.0, "Sold: Racer with 8 cars")))

        init {
            val now = System.currentTimeMillis() / 1000
            orders.add(Order("A1001", accounts[2], 10001, now - 86400, 1))
            orders.add(Order("A1002", accounts[0], 10001, now - 60, 2))
            orders.add(Order("A1003", accounts[0], 10001, now - 7200, 3))
            for (user in server.data.users) balances[user.uin] = user.balance.toDouble()
        }

        fun newOrderNumber(): String = "A" + (2000 + next.incrementAndGet())

        fun accountInfo(account: Account): AccountInfo {
            val game = server.data.games.first { it.id == account.gameId }
            val soft = game.toSoftData(server.baseUrl).toBuilder()
            soft.baseBuilder.setThumbnail(UrlInfo.newBuilder().setUrl("${server.baseUrl}/icon/${game.pkg}.png")).setSname(game.name)
            return AccountInfo.newBuilder().setId(account.id).setTitle(account.title).setPrice(account.priceFen.toDouble())
                    .setGameId(account.gameId).setSoftData(soft).setServerName(account.server)
                    .setDescription("${game.name}, ${account.server}").setSellerUin(account.seller).setStatus(account.status)
                    .setShareInfo(AccountShareInfo.newBuilder().setShareUrl("${server.baseUrl}/share/account/${account.id}")
                            .setIconUrl("${server.baseUrl}/icon/${game.pkg}.png")).build()
        }

        fun saleItem(account: Account): SaleItem {
            val info = accountInfo(account)
            return SaleItem.newBuilder().setId(account.id).setTitle(account.title).setPrice(account.priceFen / 100)
                    .setSoftData(info.softData).setServerName(account.server).build()
        }

        fun buyItem(order: Order): BuyItem {
            val item = BuyItem.newBuilder().setOrderNumber(order.number).setItem(saleItem(order.account))
                    .setBuyTime(order.buyTime).setState(order.state).setStatus(order.state)
                    .setPayEndTime(order.buyTime + PAY_SECONDS).setCommentState(order.commentState)
            if (order.state == 2) item.tips = "Pay within 15 minutes"
            return item.build()
        }
    }

    private val data = Collections.synchronizedMap(WeakHashMap<BackendServer, Data>())

    /** The trading data of [server]. */
    fun dataOf(server: BackendServer): Data = data.getOrPut(server) { Data(server) }

    fun install(server: BackendServer) {
        server.handlers[CODE] = handler@{ packet, user ->
            val request = AccountExchangeRequest.parseFrom(packet.body)
            val trade = dataOf(server)
            val reply = AccountExchangeProto.newBuilder()
            if (request.type == 1) {
                val account = trade.accounts.firstOrNull { it.id == request.id }
                        ?: return@handler BackendServer.Answer(0, reply.setResult(1).setMsg("No such account").build())
                reply.accountInfo = trade.accountInfo(account)
                reply.buyItem = BuyItem.newBuilder().setItem(trade.saleItem(account)).build()
                return@handler BackendServer.Answer(0, reply.build())
            }
            if (user == null) return@handler BackendServer.Answer(BackendData.NOT_LOGGED_IN, null)
            val now = System.currentTimeMillis() / 1000
            synchronized(trade.orders) {
                trade.orders.filter { it.state == 2 && it.buyTime + PAY_SECONDS < now }.forEach { it.state = 3 }
            }
            val mine = synchronized(trade.orders) { trade.orders.filter { it.buyer == user.uin } }
            val order = mine.firstOrNull { it.number == request.orderNumber }
            when (request.type) {
                2 -> {
                    val logs = trade.income[user.uin] ?: emptyList()
                    reply.income = IncomeSummary.newBuilder().setAmount(logs.sumOf { it.second })
                            .setDescription("From ${logs.size} sold accounts").build()
                }
                3 -> {
                    val logs = (trade.income[user.uin] ?: emptyList()).sortedByDescending { it.first }
                            .map { IncomeHistoryLog.newBuilder().setTime(it.first).setAmount(it.second).setTitle(it.third).build() }
                    reply.incomeHistoryRes = IncomeHistoryRes.newBuilder()
                            .addAllHistoryLog(logs.drop((maxOf(request.page, 1) - 1) * request.pageSize).take(request.pageSize)).build()
                }
                4 -> reply.addAllBuyItems(mine.sortedByDescending { it.buyTime }
                        .drop((maxOf(request.page, 1) - 1) * request.pageSize).take(request.pageSize).map { trade.buyItem(it) })
                5 -> if (order?.state == 2) order.state = 4 else reply.setResult(1).setMsg("The order cannot be cancelled")
                6 -> {
                    val toPay = order ?: trade.accounts.firstOrNull { it.id == request.id && it.status == 1 && it.seller != user.uin }
                            ?.let { Order(trade.newOrderNumber(), it, user.uin, now, 2).also { o -> trade.orders.add(o) } }
                    if (toPay == null || toPay.state != 2) {
                        reply.setResult(1).setMsg("The order cannot be paid")
                    } else {
                        reply.buyItem = trade.buyItem(toPay)
                        reply.payInfo = AccountPayInfo.newBuilder().setCreateTime(toPay.buyTime).setEndTime(toPay.buyTime + PAY_SECONDS)
                                .addAllPayTypes(PAY_TYPES).setAvailableBalance(trade.balances[user.uin] ?: 0.0)
                                .setPrice(toPay.account.priceFen / 100.0)
                                .addTips(AccountPayTip.newBuilder().setTitle("Safe trading")
                                        .setContent("The account is handed over <b>after</b> the payment."))
                                .build()
                    }
                }
                7 -> {
                    val price = (order?.account?.priceFen ?: 0) / 100.0
                    val balance = trade.balances[user.uin] ?: 0.0
                    when {
                        order == null || order.state != 2 -> reply.setResult(1).setMsg("The order cannot be paid")
                        request.payType == -1 && request.useBalance && balance >= price -> {
                            trade.balances[user.uin] = balance - price
                            order.state = 1
                            reply.paymentNumber = "P" + order.number
                        }
                        request.payType in PAY_TYPES -> reply.paymentNumber = "P" + order.number
                        else -> reply.setResult(1).setMsg("The order cannot be paid this way")
                    }
                }
                else -> reply.setResult(1).setMsg("Unknown request")
            }
            BackendServer.Answer(0, reply.build())
        }
    }
}
