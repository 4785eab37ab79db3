/*
 * Shows a centered popup with activeValue formatted into a string resource, inflating its binding
 * with u as parent in H and posting a call to t() on the root after 2000 ms.
 */
package com.veltevio.chat_v2.module.contact.view.pop_up

import android.content.Context
import android.view.LayoutInflater
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.PopUpGroupActiveBinding
import com.lxj.xpopup.core.CenterPopupView

class ActivePopUp(context: Context, private val activeValue: Int) : CenterPopupView(context) {
    var binding: PopUpGroupActiveBinding? = null

    override fun H() {
        super.H()
        binding = PopUpGroupActiveBinding.inflate(LayoutInflater.from(context), u, true)
        refreshText()
        binding?.root?.postDelayed({t()}, 2000)
    }

    fun refreshText() {
        // binding is only set in H, so a call before H throws here.
        binding!!.valueText.text = context.resources.getString(R.string.active_value_add, activeValue)
    }

    override fun Q() {
        // Intentionally left empty
    }
}
