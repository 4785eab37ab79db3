/*
 * Shows the reservations page through showPlainPage, titled by R.string.page_my_reservation, after
 * the base activity's setup.
 */
package com.ll.llgame.module.reservation.view.activity

import android.os.Bundle
import com.ll.llgame.view.activity.BaseActivity
import com.ll.llgame.view.activity.showPlainPage
import com.shengxin.sxgame.R

/** My reservations: the plainest screen. */
class MyReservationGameList : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPlainPage(R.string.page_my_reservation)
    }
}
