package com.ll.llgame.module.game_detail.base;

/** The page's download bar: a content part that also starts the game's download. */
public interface IGameDetailHeaderView extends IGameDetailContentView {
    void setShowAdCallback(OnShowAdCallback callback);

    /** Starts the download unless it is already running or done. */
    void startDownload();

    /** Taps the download button whatever its state (the page was opened to download). */
    void triggerDownload();
}
