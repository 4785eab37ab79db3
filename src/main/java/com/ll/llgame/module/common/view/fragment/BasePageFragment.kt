package com.ll.llgame.module.common.view.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.proto.data.page.AdData

/**
 * The base of the app's page fragments. Once the subclass's view is created, onInit() and then
 * onInitView() run; both follow the view's life (what they register is released in onDestroyView).
 */
open class BasePageFragment : Fragment(), AdData {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInit()
        onInitView()
    }

    open fun onInit() {}

    open fun onInitView() {}

    open fun toPageHost(): AdData {
        return this
    }

    open fun getAdData(): AdData {
        return this
    }
}
