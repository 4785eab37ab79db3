package com.ll.llgame.module.game_detail.base;

/** Told when a part of the page (the download bar) asks for the floating ad to be shown. */
public interface OnShowAdCallback {
    void onShowAd();
}
