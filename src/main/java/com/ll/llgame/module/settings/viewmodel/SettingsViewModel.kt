/*
 * Runs a version check and reports it through two LiveData streams the screen observes: a UI
 * state, and a result only when the answer is usable. checkUpdate first asks
 * UpdateChecker.canCheck, then sets the busy state and hands a callback to UpdateChecker.check.
 * Both the callback and the not-sent branch set state 2, and both failure paths show the same
 * no-network toast. The callback assigns value directly, which LiveData allows only on the main
 * thread.
 */
package com.ll.llgame.module.settings.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.init.UpdateChecker
import app.proto.data.BannerResponse
import app.update.settings.CheckUpdateResult
import app.update.state.CheckUpdateUIState
import app.util.ToastUtils
import com.shengxin.sxgame.R
import proto.net.ResponseWrapper

/**
 * The settings screens' version check: checkUpdate() moves the state to 1 (checking), then to 2
 * (done); a server answer comes as the check result.
 */
class SettingsViewModel : ViewModel() {
    private val checkState = MutableLiveData<CheckUpdateUIState>()
    private val checkResult = MutableLiveData<CheckUpdateResult>()

    fun getCheckStateLiveData(): LiveData<CheckUpdateUIState> = checkState

    fun getCheckResultLiveData(): LiveData<CheckUpdateResult> = checkResult

    fun checkUpdate() {
        // When no check may start, return before touching either LiveData, so observers never see
        // a busy state.
        if (!UpdateChecker.canCheck()) {
            return
        }
        checkState.value = CheckUpdateUIState(1)
        val sent = UpdateChecker.check(object : UpdateChecker.UpdateCallback {
            override fun onResult(isSuccess: Boolean, responseWrapper: ResponseWrapper) {
                checkState.value = CheckUpdateUIState(2)
                // A success whose data is null or not a BannerResponse goes to the toast branch,
                // the same as a failed request.
                val response = responseWrapper.data as? BannerResponse
                if (isSuccess && response != null) {
                    checkResult.value = CheckUpdateResult(response)
                } else {
                    ToastUtils.show(R.string.gp_game_no_net)
                }
            }
        })
        // When check reports that the request did not go out, this branch ends the busy state
        // itself and shows the same toast as a failed answer.
        if (!sent) {
            checkState.value = CheckUpdateUIState(2)
            ToastUtils.show(R.string.gp_game_no_net)
        }
    }
}
