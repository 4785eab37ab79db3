/*
 * Builds the detail page's parts from the game's basic data and its optional detail. The header
 * slot gets the LiuLiu download bar, and the content list is built in a fixed top-to-bottom order.
 * Which optional rows appear depends only on softDataEx. When it is null, the list holds just the
 * description, the server/voucher/gift row and the game info. Neither method reads softData.
 */
package com.ll.llgame.module.game_detail.factory

import android.content.Context
import com.ll.llgame.module.game_detail.base.IGameDetailContentView
import com.ll.llgame.module.game_detail.base.IGameDetailHeaderView
import com.ll.llgame.module.game_detail.widget.GameDetailGameInfoView
import com.ll.llgame.module.game_detail.widget.GameDetailVideoAndScreenShotView
import com.ll.llgame.module.game_detail.widget.bottom_download.LiuLiuGameDetailBottomDownloadView
import com.ll.llgame.module.game_detail.widget.game_desc.GameDetailDescWithDiscountLabelView
import com.ll.llgame.module.game_detail.widget.server_voucher_discount.GameDetailInternalTestView
import com.ll.llgame.module.game_detail.widget.server_voucher_discount.GameDetailReservationView
import com.ll.llgame.module.game_detail.widget.server_voucher_discount.GameDetailServerVoucherGiftView
import com.ll.llgame.module.game_detail.widget.server_voucher_discount.GameDetailWillTestView
import proto.data.GameDetail
import proto.data.SoftDataProto

/**
 * The app's detail page: the description header with its discount label, the video and
 * screenshots (when the game has them), the server / gift / voucher row, the test-flight and
 * reservation rows (when the game has them) and the game info; the LiuLiu download bar.
 */
class DefaultGameDetailViewFactory : GameDetailViewFactory {

    override fun createHeaderView(context: Context, softData: SoftDataProto, softDataEx: GameDetail?): IGameDetailHeaderView =
            LiuLiuGameDetailBottomDownloadView(context)

    override fun createContentViews(context: Context, softData: SoftDataProto, softDataEx: GameDetail?): List<IGameDetailContentView> {
        val views = ArrayList<IGameDetailContentView>()
        views.add(GameDetailDescWithDiscountLabelView(context))
        // The media part needs only one of the two: a game with no video but three screenshots
        // still gets it.
        if (softDataEx != null && (softDataEx.videoUrl.isNotEmpty() || softDataEx.screenshotUrlsCount > 0)) {
            views.add(GameDetailVideoAndScreenShotView(context))
        }
        views.add(GameDetailServerVoucherGiftView(context))
        // A test flight counts only when its testId is non-zero, and then exactly one of the two
        // test rows is added.
        if (softDataEx != null && softDataEx.testFlight.testId != 0L) {
            // startTime is in seconds, so it is scaled by 1000 before the comparison with
            // currentTimeMillis. A start one hour ahead gives the will-test row. A start already
            // passed gives the join row.
            if (softDataEx.testFlight.startTime * 1000L > System.currentTimeMillis()) {
                views.add(GameDetailWillTestView(context))
            } else {
                views.add(GameDetailInternalTestView(context))
            }
        }
        // This check is independent of the test flight, so a game can show both a test row and the
        // reservation row.
        if (softDataEx != null && softDataEx.reservation.id != 0L) {
            views.add(GameDetailReservationView(context))
        }
        views.add(GameDetailGameInfoView(context))
        return views
    }
}
