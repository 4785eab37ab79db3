package com.ll.llgame.view.activity

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.main.base.widget.dialog.LoadingDialogs

/**
 * The base of the app's screens: a loading dialog while a request runs, toasts, and the status
 * bar colour.
 */
open class BaseActivity : AppCompatActivity() {
    private var loadingDialog: Dialog? = null

    /** Whether the screen may be closed by swiping from its left edge; screens that must not be say false. */
    open fun isSwipeBackEnabled(): Boolean {
        return true
    }

    open fun showLoading() {
        showLoadingDialog()
    }

    fun dismissLoading() {
        dismissLoadingDialog()
    }

    /** Shows the loading dialog over this screen; a second call while it shows does nothing. */
    fun showLoadingDialog() {
        if (isFinishing || loadingDialog?.isShowing == true) {
            return
        }
        loadingDialog = LoadingDialogs.show(this)
    }

    fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    fun showToastText(text: String?) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    /** Gives the status bar the background colour of the view (black when it has none). */
    fun setStatusBarColor(view: View?) {
        window.statusBarColor = (view?.background as? ColorDrawable)?.color ?: Color.BLACK
    }

    override fun onDestroy() {
        dismissLoadingDialog()
        super.onDestroy()
    }
}
