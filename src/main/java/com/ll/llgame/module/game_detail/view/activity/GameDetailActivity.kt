package com.ll.llgame.module.game_detail.view.activity

/**
 * A game's detail page (ViewJumpManager.openGameDetail): the page of BaseGameDetailActivity with
 * the app's default parts, reading the extras its opener passes (INTENT_KEY_ID, INTENT_KEY_PKG_NAME,
 * INTENT_KEY_APP_NAME, INTENT_KEY_TAB, INTENT_KEY_START_WHEN_REQUEST_SUCCESS, INTENT_KEY_START_AUTO_SELECT_DOWNLOAD).
 */
class GameDetailActivity : BaseGameDetailActivity()
