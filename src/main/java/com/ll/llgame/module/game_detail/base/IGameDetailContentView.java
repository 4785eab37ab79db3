package com.ll.llgame.module.game_detail.base;

import android.view.View;
import android.view.ViewGroup;

import proto.data.GameDetail;
import proto.data.SoftDataProto;

/**
 * A part of the detail page's content: its view and layout params, filled from the game and its
 * detail. Parts that need the screen take it through setHost.
 */
public interface IGameDetailContentView {
    View getView();

    ViewGroup.LayoutParams getViewLayoutParams();

    void setSoftData(SoftDataProto softData);

    void setSoftDataEx(GameDetail softDataEx);

    default void setHost(IGameDetailHost host) {
    }
}
