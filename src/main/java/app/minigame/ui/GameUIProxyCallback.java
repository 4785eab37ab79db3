/*
 * Listener for GameUIEvents built around one GameUIProxy; it declares no methods of its own and
 * only keeps that proxy reference.
 */
package app.minigame.ui;

import com.tencent.qqmini.minigame.ui.GameUIProxy;

import plugin.mini.core.game.monitor.GameUIEvents;

public class GameUIProxyCallback implements GameUIEvents.Listener {
    public GameUIProxyCallback(GameUIProxy proxy2) {
        this.proxy = proxy2;
    }
    public final GameUIProxy proxy;
}
