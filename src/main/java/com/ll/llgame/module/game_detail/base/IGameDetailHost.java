package com.ll.llgame.module.game_detail.base;

import android.app.Activity;

/** The screen that holds the detail page's parts (BaseGameDetailActivity). */
public interface IGameDetailHost {
    Activity getActivity();
}
