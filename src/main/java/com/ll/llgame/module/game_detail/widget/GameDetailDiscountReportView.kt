/*
 * Shows a clickable discount-report entry on the game detail page. setSoftData picks a tip text
 * from the game's discount state and packs it, with the app and package names, into a ReportData.
 * setData then fills the icon and tip views and wires the click. A click opens the discount-report
 * page for the app name and sends a statistics event carrying both names.
 */
package com.ll.llgame.module.game_detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.init.ViewJumpManager
import com.shengxin.sxgame.R
import proto.data.DiscountInfo
import proto.data.SoftDataProto as GameInfo
import shared.platform.statistics.report.ReportManager
import core.app.game.detail.ui.discount.model.ReportData

class GameDetailDiscountReportView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private var mContext: Context = context

    init {
        initView()
    }

    private var iconView: ImageView? = null
    private var tipView: TextView? = null

    companion object {

        /**
         * Opens the report page first, then logs event 1702 through the report manager's builder,
         * tagged with the app and package names.
         */
        private fun reportClick(data: ReportData, view: View) {
            ViewJumpManager.openReportDiscount(data.appName)

            ReportManager.getInstance().let {
                it.builder().apply {
                    put("appName", data.appName)
                    put("pkgName", data.pkgName)
                }.report(1702)
            }

        }
    }

    private fun initView() {
        LayoutInflater.from(mContext)
            .inflate(R.layout.view_game_detail_discount_report, this)

        iconView = findViewById(R.id.iv_game_detail_discount_dialog_report)
        tipView = findViewById(R.id.tv_game_detail_discount_dialog_report)
    }

    fun setData(data: ReportData) {
        iconView!!.setImageResource(data.iconRes)
        tipView!!.text = data.tipText
        setOnClickListener {
            reportClick(data, it)
        }
    }

    fun setSoftData(softData: GameInfo) {
        val data = ReportData()
        findViewById<View>(R.id.view_game_detail_discount_dialog_report).visibility = VISIBLE

        val discountInfo: DiscountInfo = softData.discount
        // Because && binds tighter than ||, the low tip shows when the discount is not shown, or
        // when the current rate already equals the lowest and is at least 1. For example, a shown
        // discount with rate 0.5 and lowest 0.3 falls to the lowest tip.
        if (!softData.isDiscountShown || discountInfo.discountRate == discountInfo.lowestDiscount && discountInfo.discountRate >= 1) {
            data.iconRes = R.drawable.icon_game_detail_discount_report
            data.tipText = context.getString(R.string.detail_low_discount_report_tips)

        } else {
            data.iconRes = R.drawable.icon_game_detail_discount_report
            data.tipText = context.getString(R.string.detail_lowest_discount_report_tips)
        }

        data.appName = softData.base.appName
        data.pkgName = softData.base.pkgName

        setData(data)

    }
}
