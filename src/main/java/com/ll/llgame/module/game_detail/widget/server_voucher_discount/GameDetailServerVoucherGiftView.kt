/*
 * Builds a horizontal strip for a game detail screen: a server-opening card on the left and a
 * gift/voucher entry block on the right. The host first calls setSoftData, which appends the
 * server card and then the inflated binding root, in that order. The host then calls
 * setSoftDataEx, which only restyles the gift entry and the voucher bubble inside that binding.
 * Click handlers either post EventBus events or open pages through ViewJumpManager, and then
 * report a statistic. Most handlers dereference softData with !!, so they rely on setSoftData
 * having stored a non-null value before any tap.
 */
package com.ll.llgame.module.game_detail.widget.server_voucher_discount

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ll.llgame.databinding.ViewGameDetailModuleSubVoucherGiftBinding
import com.shengxin.sxgame.R

import proto.data.GameDetail
import proto.data.SoftDataProto as GameInfo
import proto.PlatformType
import proto.data.SoftOpenInfo
import shared.platform.statistics.report.ReportManager
import app.init.ViewJumpManager
import app.channel.AdConfig
import com.ll.llgame.module.common.event.ShowNormalOpenServerEvent
import com.ll.llgame.module.common.event.ShowOpenServerRemindMeEvent
import com.ll.llgame.module.common.event.ShowSpecialOpenServerEvent
import com.ll.llgame.module.game_detail.base.IGameDetailContentView as GameDetailSubModule
import com.ll.llgame.module.game_detail.base.IGameDetailHost as ModuleHost
import app.util.DateFormatter
import app.util.SpanUtils
import com.app.core.widget.game.server.ServerIdHelper
import app.base.util.DensityUtils

import org.greenrobot.eventbus.EventBus

class GameDetailServerVoucherGiftView(context: Context) : LinearLayout(context), GameDetailSubModule {

    private var host: ModuleHost? = null
    private var softData: GameInfo? = null
    private var softDataEx: GameDetail? = null
    /**
     * Inflated with no parent, so its views stay detached until addVoucherItem adds binding.root
     * to this row; setSoftDataEx can still restyle them before that point.
     */
    private val binding: ViewGameDetailModuleSubVoucherGiftBinding = ViewGameDetailModuleSubVoucherGiftBinding.inflate(LayoutInflater.from(context))

    init {
        orientation = HORIZONTAL
    }

    private fun onGiftClick(view: View) {
        // 类型 106 为 H5 游戏
        if (softData?.base?.type == 106) {
            // The gift listener is attached only when the gift URL is non-empty, so both !! here
            // hold for taps that reach this code. Every %s in the URL becomes the literal 4, not a
            // server id.
            val giftUrl = softDataEx!!.gameGiftInfo!!.gameGiftUrl.replace("%s", "4")
            val appName = softData?.base?.appName ?: ""
            val productId = softData?.base?.productInfo?.productId
            ViewJumpManager.openH5GameProduct(context, giftUrl, 1001, appName, productId)
        } else {
            // String.replace swaps every occurrence of %s. For example, "…gift?sid=%s" with server
            // id 12 becomes "…gift?sid=12".
            val serverId = ServerIdHelper(softData).getServerId()
            // 礼包地址中的 %s 替换为区服 ID
            val giftUrl = softDataEx!!.gameGiftInfo!!.gameGiftUrl.replace("%s", "" + serverId)
            ViewJumpManager.openWebView(context, "", giftUrl, false, "", false, 1001)
        }

        // Both branches report event 1708 with the same status value, and the gameType parameter
        // tells them apart.
        val builder = createStatBuilder()
        builder.setParam("status", "可领")
        builder.report(1708)
    }

    /**
     * Used only for the type == 1 card, where the event also carries the open-info description for
     * display.
     */
    private fun onServerInfoClick(info: SoftOpenInfo, view: View) {
        val event = ShowSpecialOpenServerEvent()
        event.content = info.description
        event.gameId = softData!!.id
        EventBus.getDefault().post(event)

        createStatBuilder().report(1750)
    }

    private fun onNoServiceClick(view: View) {
        val event = ShowOpenServerRemindMeEvent()
        event.gameId = softData!!.id
        EventBus.getDefault().post(event)

        createStatBuilder().report(1749)
    }

    private fun onServerClick(view: View) {
        val event = ShowNormalOpenServerEvent()
        event.gameId = softData!!.id
        EventBus.getDefault().post(event)

        createStatBuilder().report(1750)
    }

    private fun onDiscountPlanClick(view: View) {
        ViewJumpManager.openRechargeWelfare(host!!.getActivity(), softData)
        // Builds its own builder instead of calling createStatBuilder, so this report carries
        // appName and pkgName but no gameType.
        val builder = ReportManager.getInstance().createEventBuilder()
        builder.setParam("appName", softData!!.base.appName)
        builder.setParam("pkgName", softData!!.base.pkgName)
        builder.report(1757)
    }

    private fun onLiuLiuVoucherClick(view: View) {
        ViewJumpManager.openGameVoucher(softData!!.id, softData)
        val builder = createStatBuilder()
        builder.setParam("status", "可领")
        builder.report(1752)
    }

    private fun updateVoucherBubble() {
        // isBlank treats a whitespace-only bubble text as absent, so "  " hides the bubble just as
        // null or "" would.
        if (softDataEx != null && !softDataEx!!.voucherBubble.isBlank()) {
            binding.voucherBubble.setText(softDataEx!!.voucherBubble)
            binding.voucherBubble.visibility = VISIBLE
        } else {
            binding.voucherBubble.visibility = GONE
        }
    }

    private fun updateGiftEntry() {
        // The safe-call chain turns a null softDataEx, a missing gift info or a null URL into
        // null, and isNullOrEmpty treats that like "". Any of these gives the gray icon and
        // removes the click listener.
        if (!softDataEx?.gameGiftInfo?.gameGiftUrl.isNullOrEmpty()) {
            // 礼包图标
            binding.giftIcon.setImageDrawable(this.resources.getDrawable(R.drawable.icon_game_detail_sub_module_gift))
            binding.giftText.setTextColor(this.resources.getColor(R.color.common_5f6672))
            binding.giftLayout.setOnClickListener { onGiftClick(it) }
        } else {
            binding.giftIcon.setImageDrawable(this.resources.getDrawable(R.drawable.icon_game_detail_sub_module_gift_gray))
            binding.giftText.setTextColor(this.resources.getColor(R.color.common_979ca5))
            binding.giftLayout.setOnClickListener(null)
        }
        // The entry is shown in both branches; only its icon, text colour and clickability change.
        binding.giftLayout.visibility = VISIBLE
    }


    /**
     * Picks exactly one of three cards: type == 1, no open info at all, or ordinary open info.
     */
    private fun addServerItem() {
        val kfInfo = softData!!.softOpenInfo
        var itemView: View? = null
        if (kfInfo.type == 1) {
            val title: SpannableString
            val subTitle: SpannableString
            if (kfInfo.openType == 1) {
                // openTime is in seconds and the formatter takes milliseconds, so 3600 becomes
                // 3600000. openType == 1 selects the recent-style format; otherwise the card shows
                // a fixed bold label with the description.
                title = SpanUtils.makeBold(formatTime(kfInfo.openTime.toLong() * 1000L, true))
                subTitle = SpannableString(kfInfo.serverName)
            } else {
                title = SpanUtils.makeBold("动态开服")
                subTitle = SpannableString(kfInfo.description)
            }
            itemView = createServerItemView(title, subTitle, true, OnClickListener { onServerInfoClick(kfInfo, it) }, resources.getDrawable(R.drawable.icon_game_detail_module_server))
        } else if (!softData!!.hasSoftOpenInfo()) {
            // 没有获取到开服信息
            val disableColor = ForegroundColorSpan(context.resources.getColor(R.color.game_detail_server_no_service_color))
            val subTitle = SpannableString("开服通知我")
            subTitle.setSpan(disableColor, 0, subTitle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView = createServerItemView(SpanUtils.makeBold("未获取到开服信息"), subTitle, true, OnClickListener { onNoServiceClick(it) }, null)
        } else {
            // Here openType only selects the date format: 1 gives the recent date-time form,
            // anything else gives month-day.
            val time = kfInfo.openTime.toLong() * 1000L
            itemView = createServerItemView(SpanUtils.makeBold(formatTime(time, kfInfo.openType == 1)), SpannableString(kfInfo.serverName), true, OnClickListener { onServerClick(it) }, resources.getDrawable(R.drawable.icon_game_detail_module_server))
        }
        // Zero width with weight 1 makes the card fill whatever width the wrap_content voucher
        // block leaves. The card gets a fixed 64dp height and an 8dp gap to its right.
        val itemLayoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        itemLayoutParams.weight = 1.0f
        itemLayoutParams.height = DensityUtils.dp2px(context, 64.0f)
        itemLayoutParams.rightMargin = DensityUtils.dp2px(context, 8.0f)
        this.addView(itemView, itemLayoutParams)
    }

    /**
     * Returns DateFormatter's recent form when recently is true, and its month-day form otherwise.
     */
    private fun formatTime(time: Long, recently: Boolean): String {
        val timeStr: String
        if (recently) {
            timeStr = DateFormatter.formatRecentDateTime(time)
        } else {
            timeStr = DateFormatter.formatMonthDay(time)
        }
        return timeStr
    }

    /**
     * Called by the host to lay out this row: full width with asymmetric margins of 15dp on the
     * left and 7dp on the right.
     */
    override fun getViewLayoutParams(): ViewGroup.LayoutParams {
        val containerParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        containerParams.topMargin = DensityUtils.dp2px(context, 10.0f)
        containerParams.bottomMargin = DensityUtils.dp2px(context, 15.0f)
        containerParams.leftMargin = DensityUtils.dp2px(context, 15.0f)
        containerParams.rightMargin = DensityUtils.dp2px(context, 7.0f)
        return containerParams
    }

    /**
     * Entry behaviour depends on the platform. XXAppStore shows "优惠计划" (discount plan), LiuLiu
     * shows "代金券" (voucher), and any other platform keeps the default title, stays gray and gets
     * no listener.
     */
    private fun addVoucherItem() {

        var enable = false
        var title = "代金券"
        var entryClick: OnClickListener? = null
        if (AdConfig.productType == PlatformType.PI_XXAppStore) {
            // 优惠计划
            val showEntry = softData != null && softData!!.base != null && softData!!.base.hasProductInfo() && !TextUtils.isEmpty(softData!!.base.productInfo.productId)
            // This needs a non-empty product id and qualification info whose status is anything
            // but 2. A missing product id leaves the entry gray even when qualification info
            // exists.
            if (showEntry && softData!!.hasQualificationInfo() && softData!!.qualificationInfo.status != 2) {
                enable = true
            }
            title = "优惠计划"
            entryClick = OnClickListener { onDiscountPlanClick(it) }
        } else if (AdConfig.productType == PlatformType.PI_LiuLiu_APP) {
            // 代金卷
            val canReceive = softData!!.hasVoucherInfo() && softData!!.voucherInfo.count > 0
            // Either source is enough. For example, voucherInfo.count 0 with voucherCount 3 still
            // enables the entry.
            if (canReceive || softData!!.voucherCount > 0L) {
                enable = true
            }
            entryClick = OnClickListener { onLiuLiuVoucherClick(it) }
        }

        binding.voucherText.setText(title)
        if (enable) {
            binding.voucherIcon.setImageDrawable(this.resources.getDrawable(R.drawable.icon_game_detail_sub_module_voucher))
            binding.voucherText.setTextColor(this.resources.getColor(R.color.common_5f6672))
            binding.voucherLayout.setOnClickListener(entryClick)
        } else {
            binding.voucherIcon.setImageDrawable(this.resources.getDrawable(R.drawable.icon_game_detail_sub_module_voucher_gray))
            binding.voucherText.setTextColor(this.resources.getColor(R.color.common_979ca5))
        }

        val giftLayoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Added after the server card, so the voucher/gift block sits at the right end of the row.
        this.addView(binding.root, giftLayoutParams)
    }

    /**
     * Shared report parameters: appName and pkgName, plus gameType, which is derived from
     * base.type 106 versus any other value.
     */
    private fun createStatBuilder(): ReportManager.EventBuilder {
        val builder = ReportManager.getInstance().createEventBuilder()
        builder.setParam("appName", softData!!.base.appName)
        builder.setParam("pkgName", softData!!.base.pkgName)
        builder.setParam("gameType", if (softData?.base?.type == 106) "H5游戏" else "常规游戏")
        return builder
    }

    /**
     * Inflated without a parent; the caller supplies the LinearLayout params when adding the view.
     * A null click leaves the view with no listener.
     */
    private fun createServerItemView(title: CharSequence, subTitle: CharSequence, enable: Boolean, click: OnClickListener?, rightIcon: Drawable?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.view_game_detail_module_sub_server_view, null, false)
        val titleView = view.findViewById<TextView>(R.id.tv_game_detail_sub_module_server_title)
        val subTitleView = view.findViewById<TextView>(R.id.tv_game_detail_sub_module_server_sub_title)
        val rightIconView = view.findViewById<ImageView>(R.id.iv_game_detail_sub_module_server_right)
        titleView.text = title
        subTitleView.text = subTitle
        if (enable) {
            titleView.setTextColor(resources.getColor(R.color.common_272b37))
            subTitleView.setTextColor(resources.getColor(R.color.common_5f6672))
        } else {
            titleView.setTextColor(resources.getColor(R.color.common_272b37))
            subTitleView.setTextColor(resources.getColor(R.color.common_5f6672))
        }
        if (click != null) {
            view.setOnClickListener(click)
        }
        // A null rightIcon hides the image view entirely instead of leaving an empty slot.
        if (rightIcon != null) {
            rightIconView.visibility = VISIBLE
            rightIconView.setImageDrawable(rightIcon)
        } else {
            rightIconView.visibility = GONE
        }
        return view
    }

    override fun setHost(host: ModuleHost?) {
        this.host = host
    }

    override fun getView(): View {
        return this
    }

    /**
     * Each call appends new children to this row, and setSoftDataEx does not add views; it only
     * updates views that already exist in the binding.
     */
    override fun setSoftData(softData: GameInfo) {
        this.softData = softData
        if (this.softData == null) {
            return
        }

        addServerItem()
        addVoucherItem()
    }

    /**
     * A null value is accepted: the gift entry turns gray and unclickable, and the voucher bubble
     * is hidden.
     */
    override fun setSoftDataEx(softDataEx: GameDetail?) {
        this.softDataEx = softDataEx
        updateGiftEntry()
        updateVoucherBubble()
    }
}
