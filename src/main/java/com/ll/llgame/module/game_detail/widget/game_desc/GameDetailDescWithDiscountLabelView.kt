/*
 * Fills the header's right-hand label slot with one of four badges (discount, voucher tips, rebate
 * or price protection) and reports show and click statistics. updateDiscountLabels hides all four,
 * picks at most one from the flags and the discount data, and then reports the one that became
 * visible. onClick first lets the base class handle the header tap, then posts a matching EventBus
 * event with the game id for the badge that was tapped.
 */
package com.ll.llgame.module.game_detail.widget.game_desc

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.shengxin.sxgame.R
import org.greenrobot.eventbus.EventBus
import app.channel.AdConfig
import app.init.AppFlags
import com.ll.llgame.module.common.event.GameDetailDiscountEvent as DiscountClickEvent
import com.ll.llgame.module.common.event.GameDetailRebateEvent as FanliClickEvent
import com.ll.llgame.module.common.event.GameDetailPriceProtectEvent as PriceProtectEvent
import com.ll.llgame.module.common.event.ShowVoucherDiscountDialogEvent as ShowVoucherDiscountEvent
import shared.app.main.module.detail.helper.GameImageLoader
import shared.app.main.report.ids.ReportEventIds
import com.xxlib.utils.NetworkUtil
import shared.platform.statistics.report.ReportManager
import proto.PlatformType
import proto.data.SoftDataProto as SoftData
import app.base.util.DensityUtils
import app.util.ToastUtils

class GameDetailDescWithDiscountLabelView(context: Context) : BaseGameDetailGameDescView(context) {

    override fun updateDiscountLabels(softData: SoftData) {
        // Non-null here because rightLabelLayoutId returns a real layout id, so setSoftData has
        // already inflated the stub before it calls this method.
        val viewDiscountTemp = viewDiscount!!
        // Either flag hides the whole slot; app type 104 also hides it, in the else branch at the
        // end.
        if (AppFlags.hideDiscount || AdConfig.productType == PlatformType.PI_XXAppStore) {
            viewDiscountTemp.visibility = View.GONE
        } else {
            if (softData.appInfo.type != 104) {
                val discountRate = getSoftData().discount.discountRate

                val layoutDiscount: FrameLayout = viewDiscountTemp.findViewById(R.id.game_detail_top_desc_layout_discount)
                layoutDiscount.setOnClickListener(this)
                // Every badge starts hidden, so only the one chosen below shows, and each sends
                // its clicks to onClick.
                layoutDiscount.visibility = View.GONE

                val voucherDiscount: TextView = viewDiscountTemp.findViewById(R.id.game_detail_voucher_discount_tag)
                voucherDiscount.setOnClickListener(this)
                voucherDiscount.visibility = View.GONE

                val layoutFanli: LinearLayout = viewDiscountTemp.findViewById(R.id.game_detail_top_desc_layout_fanli)
                layoutFanli.visibility = View.GONE
                layoutFanli.setOnClickListener(this)

                val hasRebate = softData.hasVoucher
                // Rebate needs all three: the voucher flag, rebate type 1 and the rebate switch
                // turned on.
                val fanliShow = hasRebate && softData.rebateInfo.rebateType == 1 && AppFlags.rebateSwitch.isOn

                val layoutPriceProtect: LinearLayout = viewDiscountTemp.findViewById(R.id.game_detail_top_desc_layout_price_protect)
                layoutPriceProtect.visibility = View.GONE
                layoutPriceProtect.setOnClickListener(this)

                // When the discount is shown, the priority is: a rate strictly between 0 and 1
                // (e.g. 0.8) gives the discount badge, then non-empty voucher tips, then rebate,
                // then price protection. When it is not shown, only rebate or price protection can
                // appear.
                if (getSoftData().isDiscountShown) {
                    viewDiscountTemp.visibility = View.VISIBLE
                    if (discountRate > 0 && discountRate < 1) {
                        layoutDiscount.visibility = View.VISIBLE
                        val discount: TextView = layoutDiscount.findViewById(R.id.game_detail_top_desc_discount_count)
                        discount.text = GameImageLoader.formatDiscount(discountRate)
                    } else if (softData.discount.voucherDiscountTips.isNotEmpty()) {
                        // Tips with no newline get a 13dp top padding; multi-line tips keep the
                        // layout's padding.
                        if (!softData.discount.voucherDiscountTips.contains("\n")) {
                            voucherDiscount.setPadding(voucherDiscount.paddingStart, DensityUtils.dpToPx(context, 13f), voucherDiscount.paddingEnd, voucherDiscount.paddingBottom)
                        }
                        voucherDiscount.text = softData.discount.voucherDiscountTips
                        voucherDiscount.visibility = View.VISIBLE
                        // The voucher badge is reported here, because the visibility chain below
                        // checks only the other three badges.
                        reportEvent(ReportEventIds.VOUCHER_TIP_SHOW)
                    } else if (fanliShow) {
                        layoutFanli.visibility = View.VISIBLE
                    } else {
                        layoutPriceProtect.visibility = View.VISIBLE
                    }
                } else {
                    if (fanliShow) {
                        layoutFanli.visibility = View.VISIBLE
                    } else {
                        layoutPriceProtect.visibility = View.VISIBLE
                    }
                }

                // At most one badge is visible, so at most one show event is sent.
                if (layoutDiscount.visibility == View.VISIBLE) {
                    reportEvent(1841)
                } else if (layoutFanli.visibility == View.VISIBLE) {
                    reportEvent(1843)
                } else if (layoutPriceProtect.visibility == View.VISIBLE) {
                    reportEvent(1845)
                }
            } else {
                viewDiscountTemp.visibility = View.GONE
            }
        }
    }

    /**
     * A positive layout id, so the base class always inflates the stub for this view.
     */
    override val rightLabelLayoutId: Int
        get() = R.layout.holder_game_detail_top_desc_discount_item

    /**
     * Each event carries the app name, the package name and a game-type string picked by whether
     * the app type is 106, then is sent under the given id.
     */
    fun reportEvent(eventId: Int) {
        val event = ReportManager.getInstance().newEvent()
        event.put("appName", getSoftData().appInfo?.appName)
        event.put("pkgName", getSoftData().appInfo?.packageName)
        if (getSoftData().appInfo?.type == 106) {
            event.put("gameType", "H5游戏")
        } else {
            event.put("gameType", "常规游戏")
        }
        event.report(eventId)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.game_detail_top_desc_layout_discount -> {
                EventBus.getDefault().post(DiscountClickEvent().apply {
                    gameId = getSoftData().id
                })
                reportEvent(1842)
            }
            R.id.game_detail_top_desc_layout_fanli -> {
                // Without a network, a rebate tap only shows a toast and returns before posting or
                // reporting.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtils.show(R.string.gp_game_no_net)
                    return
                }
                EventBus.getDefault().post(FanliClickEvent().apply {
                    gameId = getSoftData().id
                })
                reportEvent(1844)
            }
            R.id.game_detail_top_desc_layout_price_protect -> {
                EventBus.getDefault().post(PriceProtectEvent().apply {
                    gameId = getSoftData().id
                })
                reportEvent(1846)
            }
            R.id.game_detail_voucher_discount_tag -> {
                EventBus.getDefault().post(ShowVoucherDiscountEvent().apply {
                    gameId = getSoftData().id
                })
                reportEvent(ReportEventIds.VOUCHER_TAG_CLICK)
            }
        }
    }
}
