/*
 * Fills the given dialog binding with the game's name and the loaded introduction and shows it
 * over the page. A failed load only shows the no-network toast, and the error code is not used.
 */
package com.ll.llgame.module.game_detail.view.activity

import app.util.ToastUtils
import app.view.dialog.DialogHelper
import com.ll.llgame.databinding.GameDetailDialogIntroductionBinding
import com.shengxin.sxgame.R
import proto.data.GameDetail
import proto.data.SoftDataProto

/** Shows the game's introduction, once loaded (GameIntroductionPresenter), in a dialog over the page. */
class GameDetailIntroductionCallback(
    private val binding: GameDetailDialogIntroductionBinding,
    private val activity: BaseGameDetailActivity
) {
    fun onSuccess(softData: SoftDataProto, softDataEx: GameDetail?, introduction: String) {
        // The answer can arrive after the page has closed, and a dialog is not shown on a
        // finishing or destroyed activity.
        if (activity.isFinishing || activity.isDestroyed) return
        binding.introductionTitle.text = softData.base.appName
        binding.introductionContent.text = introduction
        val dialog = DialogHelper.showDialog(activity, binding.root)
        // The listener is set after showDialog because it needs the dialog that call returns.
        binding.introductionClose.setOnClickListener { dialog.dismiss() }
    }

    fun onFail(errCode: Int) {
        ToastUtils.show(R.string.gp_game_no_net)
    }
}
