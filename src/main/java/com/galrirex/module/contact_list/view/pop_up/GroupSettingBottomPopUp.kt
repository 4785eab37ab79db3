/*
 * Bottom sheet popup that shows group settings for the GroupSettingParams it is built with and
 * reports event 2822 from its o override.
 */
package com.galrirex.module.contact_list.view.pop_up

import android.content.Context
import android.view.LayoutInflater
import app.chat.router.ChatRouter
import app.chat.feature.contactlist.model.GroupSettingParams
import com.veltevio.chat_v2.databinding.PopUpBottomGroupSettingBinding
import com.lxj.xpopup.core.BottomPopupView

class GroupSettingBottomPopUp(context: Context, private val params: GroupSettingParams) :
    BottomPopupView(context) {

    /**
     * Stays null until Q inflates the layout and attaches it to u; the safe calls in bindSettings
     * do nothing while it is null.
     */
    private var binding: PopUpBottomGroupSettingBinding? = null

    override fun H() {
        super.H()
        // Settings are bound after super.H(), using the id, anchor and game label given at
        // construction.
        bindSettings()
    }

    override fun Q() {
        binding = PopUpBottomGroupSettingBinding.inflate(
            LayoutInflater.from(context),
            u,
            true
        )
    }

    private fun bindSettings() {
        binding?.groupSettingView?.bind(params.id, params.anchor, params.game)
    }

    override fun o() {
        super.o()
        ChatRouter.newInstance()
            .createBuilder()
            .send(2822)
    }
}
