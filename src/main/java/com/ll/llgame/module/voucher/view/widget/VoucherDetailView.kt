package com.ll.llgame.module.voucher.view.widget

import android.content.Context
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import com.ll.llgame.module.voucher.model.VoucherData

/** The detail of a voucher in a scrolling text, shown in a dialog (ViewJumpManager.showVoucherDetailDialog). */
class VoucherDetailView(context: Context) : FrameLayout(context) {
    val scrollView = ScrollView(context)
    private val text = TextView(context)

    init {
        scrollView.addView(text)
        addView(scrollView)
    }

    fun bind(data: VoucherData, index: Int) {
        text.text = "${index + 1}. ${data.item ?: ""}"
    }
}
