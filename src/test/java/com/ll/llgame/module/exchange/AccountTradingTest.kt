/*
 * Drives the account trading screens in Robolectric against the shared test backend and checks
 * what they show, which screens they start, and what reaches the server, share and report records.
 * Each screen is opened through the app's own ViewJumpManager call and then built by the Screens
 * helpers. Each test first calls Screens.login, which resets the user info, so the sign-in state
 * never depends on test order. Only the paying test changes the process-wide PaySdk answer, and it
 * restores the unpaid answer in a finally block.
 */
package com.ll.llgame.module.exchange

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import app.init.ViewJumpManager
import app.proto.BuyItem
import app.proto.SaleItem
import backend.ExchangeHandlers
import backend.TestBackend
import com.ll.llgame.module.community.Screens
import com.ll.llgame.module.exchange.view.activity.AccountDetailPurchaseActivity
import com.ll.llgame.module.exchange.view.activity.AccountDetailSaleActivity
import com.ll.llgame.module.exchange.view.activity.AccountPurchaseListActivity
import com.ll.llgame.module.exchange.view.activity.ExchangeIncomeActivity
import com.ll.llgame.module.exchange.view.activity.PayAccountActivity
import com.shengxin.sxgame.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pay.sdk.PaySdk
import share.sdk.SocialShareSdk
import shared.app.core.module.exchange.data.PayStateHolder
import shared.platform.statistics.report.ReportManager

/** F13–F19: account detail (buy, sell, share), income, purchase records and orders, paying. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class AccountTradingTest {
    companion object {
        /**
         * Runs once before any test in the class, so all tests in it talk to one backend and share
         * its data.
         */
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    /**
     * Shared backend whose base URL and handler data the assertions read, for example the share
     * link and the state of an order.
     */
    private val server = TestBackend.server

    /**
     * Ids in reporting order. Tests compare only the tail, so events reported by earlier steps or
     * tests do not matter.
     */
    private fun reported(): List<Int> = ReportManager.getInstance().reportedEvents.map { it.id }

    /**
     * Finds the share button by position, the third child of the title bar's third child, so a
     * change to the title bar layout moves this tap. The latest dialog is returned without running
     * the looper, so this relies on the click showing the sheet at once.
     */
    private fun shareSheet(titleBar: ViewGroup): Dialog {
        ((titleBar.getChildAt(2) as ViewGroup).getChildAt(2)).performClick()
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun buyDetailSharesAndGoesToPay() {
        Screens.login("player1")
        // The jump records its start on the application; Screens.opened takes that intent and
        // builds the detail activity from it.
        ViewJumpManager.openAccountDetailPurchase(9001)
        val detail = Screens.opened(AccountDetailPurchaseActivity::class.java)
        // The details come from the backend asynchronously, so the test waits for the description
        // before it reads the rest of the screen.
        Screens.awaitText(detail, "Level 60 knight, full gear")
        assertTrue(Screens.texts(detail).containsAll(listOf("Account details", "¥128.00", "Star Knights", "Server: Server 3", "Buy now")))

        val sheet = shareSheet(detail.binding.titleLayout)
        // Exact list, so both the order of the share entries and the Cancel entry are checked.
        assertEquals(listOf("微信", "朋友圈", "QQ", "好友", "Cancel"), Screens.texts(sheet.window!!.decorView))
        Screens.view(sheet.window!!.decorView, "微信").performClick()
        // Choosing an entry must close the sheet before the share is recorded as checked below.
        assertFalse(sheet.isShowing)
        val shared = SocialShareSdk.shared.last()
        assertEquals(SocialShareSdk.Shared(1, 1, server.baseUrl + "/share/account/9001", "A Star Knights account for sale",
                "¥128.00 Level 60 knight, full gear"), shared)
        // The last three reported ids, in order, cover opening the sheet and choosing a share
        // target.
        assertEquals(listOf(1700, 1701, 1723), reported().takeLast(3))

        Screens.tap(detail, "Buy now")
        // Screens.nextStarted looks at starts from the activity first and then from the
        // application.
        val pay = Screens.nextStarted(detail)!!
        assertEquals(PayAccountActivity::class.java.name, pay.component!!.className)
        // The item travels as serialized proto bytes under this key, so it is parsed back to
        // compare its id.
        assertEquals(9001L, BuyItem.parseFrom(pay.getByteArrayExtra("INTENT_KEY_BUY_ITEM")).item.id)
    }

    @Test
    fun sellDetailEditsTheSale() {       // its share to a friend: ChatListTest
        Screens.login("player1")
        ViewJumpManager.openAccountDetailSale(9002)
        val detail = Screens.opened(AccountDetailSaleActivity::class.java)
        Screens.awaitText(detail, "Garden at level 45")
        Screens.tap(detail, "Edit the sale")
        val edit = Screens.nextStarted(detail)!!
        // The sale to edit is passed as proto bytes, and its id must match the opened sale.
        assertEquals(9002L, SaleItem.parseFrom(edit.getByteArrayExtra("INTENT_KEY_OF_ACCOUNT_MODIFY_SALE_ITEM")).id)
        Screens.tap(detail, "Puzzle Garden")
        // Tapping the game name must report this id as the latest event.
        assertEquals(2949, reported().last())
    }

    @Test
    fun incomeShowsTheSummaryAndHistory() {
        Screens.login("player1")
        ViewJumpManager.openExchangeIncome()
        val income = Screens.opened(ExchangeIncomeActivity::class.java)
        Screens.awaitText(income, "Sold: Garden at level 30")
        Screens.awaitText(income, "75.50")
        val shown = Screens.texts(income)
        // take(5) fixes the order of the first shown texts: title, total, count line, history
        // heading and then the first history row.
        assertEquals(listOf("Trade income", "75.50", "From 2 sold accounts", "Income history", "Sold: Racer with 8 cars"),
                shown.take(5))
        // The per-sale amounts only need to appear somewhere in the history, in any order.
        assertTrue(shown.containsAll(listOf("+45.50", "+30.00")))

        // signed out, the summary fails (tap to retry) and the history tells the network error
        Screens.login(null)
        // Signed out, the same jump now opens a page whose summary and history requests both fail.
        ViewJumpManager.openExchangeIncome()
        val out = Screens.opened(ExchangeIncomeActivity::class.java)
        Screens.awaitText(out, "加载失败，点击重试")
        TestBackend.await { ShadowDialog.getLatestDialog()?.isShowing == true && ShadowDialog.getLatestDialog() != null }
        // The error dialog's message is compared with the app's own string resource, not a
        // literal.
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().window!!.decorView)
                .contains(out.getString(R.string.network_error_dialog_message)))
    }

    @Test
    fun purchaseRecordsCancelAnOrderAndOpenTheRating() {
        Screens.login("player1")
        ViewJumpManager.openAccountPurchaseList()
        val records = Screens.opened(AccountPurchaseListActivity::class.java)
        Screens.awaitText(records, "Waiting for payment")
        val shown = Screens.texts(records)
        // The full shown list is the failure message, so a missing entry can be spotted.
        assertTrue(shown.toString(), shown.containsAll(listOf("Pay within the time shown or the order is cancelled.", "How buying works",
                "Completed", "Failed", "Cancel order", "Pay", "Order details", "评价反馈")))

        Screens.tap(records, "Cancel order")
        // Cast to the platform AlertDialog so its positive button can be pressed; any other dialog
        // type fails the cast.
        val confirm = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(Screens.texts(confirm.window!!.decorView).contains("Cancel this order?"))
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // The cancel goes through the backend, so the test waits for the pending row to leave the
        // list.
        TestBackend.await { !Screens.texts(records).contains("Waiting for payment") }
        // Reads the order from the backend's own data, proving the cancel reached the server and
        // set the state to 4.
        assertEquals(4, ExchangeHandlers.dataOf(server).orders.first { it.number == "A1002" }.state)

        Screens.tap(records, "评价反馈")
        val rate = Screens.nextStarted(records)!!
        // The rating screen gets the order number and the item id as separate extras.
        assertEquals("A1001", rate.getStringExtra("INTENT_KEY_OF_ORDER_NUM"))
        assertEquals(9003L, rate.getLongExtra("INTENT_KEY_OF_ITEM_ID", 0))
        assertEquals(2952, reported().last())
    }

    @Test
    fun choosingAPaymentMethodAndPaying() {
        Screens.login("player2")
        ViewJumpManager.openAccountDetailPurchase(9002)
        val detail = Screens.opened(AccountDetailPurchaseActivity::class.java)
        Screens.awaitText(detail, "Buy now")
        Screens.tap(detail, "Buy now")
        // The pay screen is built from the intent started by the detail page itself, not from the
        // application's next start.
        val pay = Robolectric.buildActivity(PayAccountActivity::class.java, Screens.nextStarted(detail)).setup().get()
        Screens.awaitText(pay, "WeChat Pay")
        val shown = Screens.texts(pay)
        assertTrue(shown.toString(), shown.containsAll(listOf("Alipay", "¥30.00", "Safe trading")))
        // No balance row is shown for this user.
        assertFalse(shown.any { it.startsWith("Balance") })
        // the payment row bound again (the list redrawn) still offers both online ways
        pay.binding.payAccountList.adapter!!.notifyDataSetChanged()
        shadowOf(Looper.getMainLooper()).idle()
        val again = Screens.texts(pay)
        assertTrue(again.toString(), again.containsAll(listOf("WeChat Pay", "Alipay")))

        Screens.tap(pay, "Pay")
        // Paying with no method chosen is refused with a toast before anything is sent.
        assertEquals("Choose how to pay", ShadowToast.getTextOfLatestToast())
        (Screens.view(pay.window.decorView, "WeChat Pay").parent as View).performClick()
        assertEquals(1, PayStateHolder.getInstance().onlinePayType)
        (Screens.view(pay.window.decorView, "Alipay").parent as View).performClick()
        // Choosing the second method changes the pay type from 1 to 512 and unchecks the first
        // box.
        assertEquals(512, PayStateHolder.getInstance().onlinePayType)
        assertFalse(pay.findViewById<CheckBox>(R.id.wechat_check_box).isChecked)

        Screens.tap(pay, "Pay")
        // With the default unpaid answer the SDK records the payment but reports it unfinished.
        // The test waits for both the record and the toast.
        TestBackend.await { PaySdk.payments.isNotEmpty() && ShadowToast.getTextOfLatestToast() == "The payment was not completed" }
        assertEquals(512, PaySdk.payments.last().payType)
        // A paid answer makes the next tap finish the pay screen and start the result screen. The
        // finally block puts the unpaid answer back for later tests.
        PaySdk.answer = PaySdk.PAID
        try {
            Screens.tap(pay, "Pay")
            TestBackend.await { pay.isFinishing }
            assertEquals("com.ll.llgame.module.exchange.view.activity.PayResultActivity",
                    Screens.nextStarted(pay)!!.component!!.className)
        } finally {
            PaySdk.answer = PaySdk.UNPAID
        }
    }
}
