/*
 * Plain RecyclerView holder for one gain record. bindRecord loads the user's avatar with
 * ic_chat_default_head as the given default drawable, and shows the nickname and the gainAward
 * value as text via toString.
 */
package com.veltevio.chat_v2.module.red_package.view.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.HolderRedPackageGainRecordBinding
import app.chat.redpacket.model.GainRecordData

class RedPackageGainRecordHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val binding: HolderRedPackageGainRecordBinding =
        HolderRedPackageGainRecordBinding.bind(itemView)

    fun bindRecord(data: GainRecordData) {
        binding.avatarView.loadImage(data.userIcon, R.drawable.ic_chat_default_head)
        binding.nicknameText.text = data.nickName
        binding.amountText.text = data.gainAward.toString()
    }
}
