/*
 * Ad host contract: exposes its activity, ad data and list, and takes countdown and clear calls.
 */
package app.ad.manager

import com.ll.llgame.view.activity.BaseActivity
import app.proto.data.page.AdData

interface AdContainer {
    fun setCountdown(closeBtn: Double)

    fun clearAd()
    fun getActivity(): BaseActivity?
    fun getAdData(): AdData?
    val data: List<*>?
}
