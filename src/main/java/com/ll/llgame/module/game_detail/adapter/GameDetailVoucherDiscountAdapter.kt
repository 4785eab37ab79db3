/*
 * Shows already-paged voucher lists, one RecyclerView page per inner list, and lays out each page
 * as a four-column grid of price-over-title cells.
 */
package com.ll.llgame.module.game_detail.adapter

import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import proto.data.Voucher

/** The pages of the voucher-discount dialog: each page a grid of at most 8 vouchers (price over title). */
class GameDetailVoucherDiscountAdapter(private val pages: List<List<Voucher>>) :
    RecyclerView.Adapter<GameDetailVoucherDiscountAdapter.PageHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val grid = GridLayout(parent.context)
        grid.columnCount = 4
        grid.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return PageHolder(grid)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // Holders are reused across pages, so the old cells are cleared before the new page's
        // vouchers are added.
        holder.grid.removeAllViews()
        for (voucher in pages[position]) {
            val cell = LinearLayout(holder.grid.context)
            cell.orientation = LinearLayout.VERTICAL
            cell.addView(TextView(cell.context).apply { text = "\u00A5" + voucher.price; textSize = 17f })
            cell.addView(TextView(cell.context).apply { text = voucher.title })
            holder.grid.addView(cell, GridLayout.LayoutParams().apply {
                // Width 0 with column weight 1f makes the four columns share the width equally;
                // cells fill rows left to right, so 6 vouchers give a full row of 4 and a row of
                // 2.
                width = 0
                columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
            })
        }
    }

    override fun getItemCount(): Int = pages.size

    class PageHolder(val grid: GridLayout) : RecyclerView.ViewHolder(grid)
}
