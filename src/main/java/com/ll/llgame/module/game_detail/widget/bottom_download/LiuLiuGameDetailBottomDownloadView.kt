/*
 * Supplies the download-confirmation text for the game detail bottom bar and keeps its board info
 * current. While the view is attached to a window it is registered on the default EventBus, and it
 * unregisters on detach so the bus drops it once it leaves the window. Each GameBoardInfoEvent is
 * delivered on the main thread and replaces mBoardInfo.
 */
package com.ll.llgame.module.game_detail.widget.bottom_download

import android.content.Context
import com.shengxin.sxgame.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import shared.app.main.module.detail.event.GameBoardInfoEvent
import shared.app.main.module.detail.helper.GameImageLoader
import app.util.StringFormatter

class LiuLiuGameDetailBottomDownloadView(context: Context) : BaseGameDetailBottomDownloadView(context) {

    override fun getDownloadConfirmContent(): CharSequence {
        var content: CharSequence
        // The default text fills in the app name, or an empty string when it is missing, and the
        // formatted discount rate, using 0 when there is no discount data.
        content = StringFormatter.toSpanned(context.getString(R.string.detail_apk_tail_guide_dialog_content, softData?.appInfo?.appName ?: "", GameImageLoader.formatDiscountRate(softData?.discount?.discountRate ?: 0f)))
        if (softData != null) {
            if (softData!!.isDiscountShown) {
                // The second string, which takes only the app name, replaces the default only when
                // the discount is shown and its rate is outside the open range 0 to 1, e.g. 0 or
                // 1.0.
                if (!(softData!!.discount.discountRate > 0 && softData!!.discount.discountRate < 1)) {
                    content = StringFormatter.toSpanned(context.getString(R.string.detail_apk_tail_guide_dialog_content2, softData!!.appInfo.appName))
                }
            }
        }
        return content
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGameBoardInfoReadyEvent(event: GameBoardInfoEvent?) {
        // Null events or null board info are ignored, so the board info already received is kept.
        if (event == null || event.boardInfo == null) return
        mBoardInfo = event.boardInfo
    }
}
