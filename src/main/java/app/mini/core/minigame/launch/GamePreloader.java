package app.mini.core.minigame.launch;

import app.mini.core.minigame.GameRuntime;

/**
 * Keeps one runtime made ahead of time for the next game (PreloadTask makes it after a launch),
 * so that launch need not build its own.
 */
public final class GamePreloader {
    public static final String TAG = "GamePreloader";

    private static GameRuntime preloaded;

    private GamePreloader() {
    }

    static synchronized void keep(GameRuntime runtime) {
        if (preloaded == null) {
            preloaded = runtime;
        }
    }

    public static synchronized boolean hasPreloaded() {
        return preloaded != null;
    }

    /** The preloaded runtime, or a new one when there is none; either way the next call makes another. */
    public static synchronized GameRuntime obtain() {
        GameRuntime runtime = preloaded != null ? preloaded : new GameRuntime();
        preloaded = null;
        return runtime;
    }
}
