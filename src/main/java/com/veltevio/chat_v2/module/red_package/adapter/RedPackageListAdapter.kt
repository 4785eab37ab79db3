/*
 * Creates the view holders for the game red-packet list. Code 2000 becomes a GameRedPackageHolder,
 * and code 2005 becomes the shared no-data holder.
 */
package com.veltevio.chat_v2.module.red_package.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.module.red_package.view.holder.GameRedPackageHolder
import com.veltevio.chat_v2.module.red_package.view.holder.GameRedPackageNoDataHolder
import com.chad.library.adapter.base.entity.ShareGroupListItem

//游戏红包列表
class RedPackageListAdapter :
    BaseQuickAdapter<ShareGroupListItem, BaseViewHolder<*>>() {
    /**
     * Each branch inflates its layout through getItemView with the given parent and then returns
     * the matching holder.
     */
    override fun y0(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        when (viewType) {
            2000 -> {
                return GameRedPackageHolder(getItemView(R.layout.holder_game_red_package_item, parent))
            }
            2005 -> {
                return GameRedPackageNoDataHolder(
                    getItemView(
                        R.layout.holder_game_red_package_no_data,
                        parent
                    )
                )
            }
            else -> {
                // Any other view type throws, so the items must only use codes 2000 or 2005.
                throw IllegalArgumentException("view holder has not define")
            }
        }
    }
}
