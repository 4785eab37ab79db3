/*
 * Three rows share a base that puts a stretching text view in a horizontal line and gives each row
 * 15dp side and bottom margins. The subclasses fill the text, and the internal-test row adds a
 * join button. Each row reads only softDataEx and returns early when it is null. The join button
 * does not contact the server. It posts GameDetailJoinTestFlightEvent with the test id from the
 * last update.
 */
package com.ll.llgame.module.game_detail.widget.server_voucher_discount

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.base.util.DensityUtils
import app.util.DateFormatter
import com.ll.llgame.module.common.event.GameDetailJoinTestFlightEvent
import com.ll.llgame.module.game_detail.base.IGameDetailContentView
import org.greenrobot.eventbus.EventBus
import proto.data.GameDetail
import proto.data.SoftDataProto

/** A row of the detail page about the game's test flight or reservation: a text and, maybe, a button. */
abstract class GameDetailTestRowView(context: Context) : LinearLayout(context), IGameDetailContentView {
    val textView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Width 0 with weight 1 lets the text take whatever space the optional button leaves.
        addView(textView, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }

    override fun getView(): View = this

    override fun getViewLayoutParams(): ViewGroup.LayoutParams {
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = DensityUtils.dp2px(context, 15f)
        params.rightMargin = DensityUtils.dp2px(context, 15f)
        params.bottomMargin = DensityUtils.dp2px(context, 15f)
        return params
    }

    override fun setSoftData(softData: SoftDataProto) {
    }
}

/** The test flight opens later: when. */
class GameDetailWillTestView(context: Context) : GameDetailTestRowView(context) {
    override fun setSoftDataEx(softDataEx: GameDetail?) {
        // startTime is in seconds and is scaled to milliseconds for DateFormatter.
        val start = softDataEx?.testFlight?.startTime ?: return
        textView.text = "${DateFormatter.formatMonthDay(start * 1000L)} 开启内测"
    }
}

/** The test flight is open: the user joins it (GameDetailJoinTestFlightEvent), or has joined. */
class GameDetailInternalTestView(context: Context) : GameDetailTestRowView(context) {
    val joinButton = Button(context)
    private var testId = 0L

    init {
        textView.text = "内测进行中"
        addView(joinButton)
        joinButton.setOnClickListener {
            // testId is read at click time, so the event carries the id from the latest
            // setSoftDataEx, or 0 before any.
            EventBus.getDefault().post(GameDetailJoinTestFlightEvent().apply { testId = this@GameDetailInternalTestView.testId })
        }
    }

    override fun setSoftDataEx(softDataEx: GameDetail?) {
        val testFlight = softDataEx?.testFlight ?: return
        testId = testFlight.testId
        joinButton.text = if (testFlight.joined) "已参加" else "参加内测"
        // Once joined, the button shows "已参加" and is disabled. Only a later setSoftDataEx changes
        // it again.
        joinButton.isEnabled = !testFlight.joined
    }
}

/** The game takes reservations: how many reserved. */
class GameDetailReservationView(context: Context) : GameDetailTestRowView(context) {
    override fun setSoftDataEx(softDataEx: GameDetail?) {
        val reservation = softDataEx?.reservation ?: return
        // The count is shown exactly as the server sent it, before the fixed suffix.
        textView.text = "${reservation.count}人已预约"
    }
}
