/*
 * Creates the view holders for a list of ShareGroupListItem entries. The y0 override maps each of
 * six view-type codes, 2001 through 2006, to its own layout, inflates that layout with getItemView
 * and wraps it in the matching holder class. Any other code throws, so every item in the list must
 * report one of these six types.
 */
package com.veltevio.chat_v2.module.red_package.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galrirex.module.red_package.view.holder.RedPackageGameCardHolder
import com.galrirex.module.red_package.view.holder.RedPackageSdkTopTipHolder
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.module.red_package.view.holder.GameRedPackageNoDataHolder
import com.veltevio.chat_v2.module.red_package.view.holder.RedPackageCollapseHolder
import com.veltevio.chat_v2.module.red_package.view.holder.RedPackageGroupHolder
import com.veltevio.chat_v2.module.red_package.view.holder.RedPackageItemHolder
import com.chad.library.adapter.base.entity.ShareGroupListItem

/**
 * Only holder creation is overridden here, and all the rows share the BaseViewHolder<*> type.
 */
class RedPackageGroupAdapter :
    BaseQuickAdapter<ShareGroupListItem, BaseViewHolder<*>>() {
    /**
     * parent is passed unchanged to getItemView for each case. Each layout is paired with exactly
     * one holder type.
     */
    override fun y0(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return when (viewType) {
            2001 -> {
                RedPackageGameCardHolder(
                    getItemView(
                        R.layout.holder_red_package_game_card,
                        parent
                    )
                )
            }
            2002 -> {
                RedPackageGroupHolder(
                    getItemView(
                        R.layout.holder_red_package_group,
                        parent
                    )
                )
            }
            2003 -> {
                RedPackageItemHolder(
                    getItemView(
                        R.layout.holder_red_package_item,
                        parent
                    )
                )
            }
            2004 -> {
                RedPackageCollapseHolder(
                    getItemView(
                        R.layout.holder_red_package_group_collapse,
                        parent
                    )
                )
            }
            // Code 2005 uses the same no-data holder and layout as RedPackageListAdapter, so an
            // empty-state item renders the same way in both lists.
            2005 -> {
                GameRedPackageNoDataHolder(
                    getItemView(
                        R.layout.holder_game_red_package_no_data,
                        parent
                    )
                )
            }
            2006 -> {
                RedPackageSdkTopTipHolder(
                    getItemView(
                        R.layout.holder_red_package_sdk_top_tip,
                        parent
                    )
                )
            }
            else -> {
                // An item whose view type is outside 2001–2006 fails here when its holder is
                // created, instead of being skipped.
                throw IllegalArgumentException("view holder is not define")
            }
        }
    }
}
