package plugin.mini.core.game.monitor;

/** Events of the game screen that a host part can follow. */
public final class GameUIEvents {
    private GameUIEvents() {
    }

    /** Follows the game screen; each event is optional. */
    public interface Listener {
    }
}
