package com.ll.llgame.module.game_detail.base;

/** A part of the page that follows the screen's life (videos stop when it pauses). */
public interface IGameDetailLifecycle {
    void onStop();

    void onDestroy();

    /** True when the part handled the back press. */
    boolean onBackPress();
}
