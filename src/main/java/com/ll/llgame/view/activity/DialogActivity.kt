package com.ll.llgame.view.activity

/**
 * An empty screen that carries a dialog when no other screen is open; the dialog's buttons finish
 * it (ViewJumpManager.showRechargeSuccessDialog).
 */
class DialogActivity : BaseActivity()
